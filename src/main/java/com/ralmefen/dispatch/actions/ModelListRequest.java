package com.ralmefen.dispatch.actions;

import com.ralmefen.backend.model.Device;
import com.ralmefen.command.Request2;

import java.util.List;

/**
 * Request class for downloading Device list.
 */
public class ModelListRequest implements Request2<List<Device>>{

}
