package com.ralmefen.dispatch.actions;

import com.ralmefen.command.Request2;

/**
 * Request with a string result.
 */
public class StringRequest implements Request2<String>{

}
