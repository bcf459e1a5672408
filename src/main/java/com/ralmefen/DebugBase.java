package com.ralmefen;

import com.ralmefen.app.App;

/**
 * Empty subclass: all behaviour comes from App unchanged.
 */
public class DebugBase extends App
{
    
}
