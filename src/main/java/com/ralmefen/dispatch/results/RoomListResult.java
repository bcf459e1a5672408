package com.ralmefen.dispatch.results;

import com.ralmefen.backend.model.Room;

import java.util.List;

/**
 * Rooms of one controller, as GET /api/rooms returns them. The list is handed out as given, so
 * callers may change it.
 */
public class RoomListResult {
    private List<Room> items;

    public RoomListResult(List<Room> items) {
        this.items = items;
    }

    public List<Room> getItems() {
        return items;
    }
}
