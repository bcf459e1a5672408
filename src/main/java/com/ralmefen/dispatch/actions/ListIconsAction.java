/*
 * Parameterless Request2 typed with List<ApiIcon>, with no fields of its own.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.backend.icons.ApiIcon;
import com.ralmefen.command.Request2;

import java.util.List;

public class ListIconsAction implements Request2<List<ApiIcon>>{
}
