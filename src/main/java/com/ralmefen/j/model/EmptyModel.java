/*
 * Class with no fields or methods, so it carries no data.
 */
package com.ralmefen.j.model;

public class EmptyModel { }
