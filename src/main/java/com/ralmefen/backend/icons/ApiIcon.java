/*
 * Holds one icon entry of the icon listing: a type string, the IconSourceEnum that decides which
 * local icons directory its files are saved to, and the relative paths of its files.
 * IconDownloadTask walks these entries to build its download list, and IconSync.downloadHcIcons
 * builds them by hand for selected devices.
 */
package com.ralmefen.backend.icons;

import java.util.List;

public class ApiIcon {

    /**
     * Sample listing in the shape these objects take: a JSON array of two entries, each with a
     * type, a source and an array of files given by path.
     */
    public static final String MOCK =
            "[ " +
                "    { " +
                "        \"type\":\"com.ralmefen.seismometer\", " +
                "        \"source\": \"HC\", " +
                "        \"files\": " +
                "        [ " +
                "            {\"path\":\"seismometer/seismometer100.png\"}, " +
                "            {\"path\":\"seismometer/seismometer0.png\"} " +
                "        ] " +
                "    }, " +
                "    { " +
                "        \"type\":\"com.ralmefen.motionSensor\", " +
                "        \"source\": \"HC_USER\", " +
                "        \"files\": " +
                "        [ " +
                "            {\"path\":\"User1289/User1289100.png\"}, " +
                "            {\"path\":\"User1289/User12890.png\"} " +
                "        ] " +
                "    } " +
                "]";

    /**
     * Fields are package-private; IconDownloadTask reads source directly rather than through
     * getSource.
     */
    String type;
    IconSourceEnum source;
    List<ApiIconFile> files;

    public ApiIcon(String type, IconSourceEnum source, List<ApiIconFile> files) {
        this.type = type;
        this.source = source;
        this.files = files;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public IconSourceEnum getSource() {
        return source;
    }

    public void setSource(IconSourceEnum source) {
        this.source = source;
    }

    public List<ApiIconFile> getFiles() {
        return files;
    }

    public void setFiles(List<ApiIconFile> files) {
        this.files = files;
    }


    @Override
    public String toString() {
        return type + " " + source + " icons: " + files.size();
    }
}
