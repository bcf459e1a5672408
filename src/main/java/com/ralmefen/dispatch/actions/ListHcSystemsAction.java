/*
 * Parameterless Request2 typed with List<HcSystem>, with no fields of its own.
 */
package com.ralmefen.dispatch.actions;

import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.command.Request2;

import java.util.List;

public class ListHcSystemsAction implements Request2<List<HcSystem>> {
}
