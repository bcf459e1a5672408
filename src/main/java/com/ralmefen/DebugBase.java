package com.ralmefen;

import com.ralmefen.backend.base.AppBase;

/**
 * Empty subclass: all behaviour comes from AppBase unchanged.
 */
public class DebugBase extends AppBase 
{
    
}
