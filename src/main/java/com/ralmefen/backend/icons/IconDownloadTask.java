/*
 * Runs on an AsyncTask worker thread, turning a list of ApiIcon entries into IconDownload jobs for
 * files not yet on disk and handing them to IconSync.downloadFiles, which fetches them one after
 * another on the same thread. Each file path from the listing is split into a subdirectory and a
 * file name, placed under the user or HC icons directory, and dropped if it resolves outside that
 * directory. The result is always true, whether or not any download failed; in debug mode all
 * stored files are logged afterwards.
 */
package com.ralmefen.backend.icons;

import android.os.AsyncTask;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app.Prefs;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IconDownloadTask extends AsyncTask<Void, Void, Boolean> {

    private List<ApiIcon> icons;
    private Prefs repository = ServiceLocator.getInstance().getPrefs();

    public IconDownloadTask(List<ApiIcon> icons) {
        this.icons = icons;
    }

    /**
     * Rozpoczyna pobieranie listy plików
     *
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        return downloadIcons(params);
    }

    protected Boolean downloadIcons(Void... params) {
        IconSync.downloadFiles(buildDownloadList(getIcons()));
        refreshHcIcons();
        return true;
    }

    /**
     * Buduje listę plików do pobrania
     *
     * @param icons lista ikon pobranych z API
     * @return lista plików do pobrania
     */
    private List<IconDownload> buildDownloadList(List<ApiIcon> icons) {
        List<IconDownload> files = new ArrayList<>();
        BaseApplication.logIcons("Compare with existing: buildIconsToDownloadList");

        for (ApiIcon icon : icons) {
            // HC_USER files go to the per-serial user directory; HC and every other source, HTTP
            // included, go to the HC icons directory.
            File directory = (icon.source == IconSourceEnum.HC_USER) ? IconReference.getUserIconsDirectory() : IconReference.getHcIconsDirectory();

            for (ApiIconFile file : icon.getFiles()) {
                String fileName = getFileName(file);
                File target = new File(resolveTargetPath(directory, file, fileName));
                BaseApplication.logIcons("Compare with existing: " + target.getAbsolutePath());
                // Canonical resolution folds '..' segments, so a path such as ../x.png lands
                // outside the directory and that file is skipped.
                if (!isInsideDirectory(directory, new File(target, fileName))) {
                    BaseApplication.logIcons("Compare with existing: Skipped, outside icons directory: " + file.getPath());
                    continue;
                }
                // The existence of the file itself is tested here, not only its directory.
                if (new File(target, fileName).exists()) {
                    BaseApplication.logIcons("Compare with existing:  Exists!" + fileName);
                } else {
                    BaseApplication.logIcons("Compare with existing: Add to download: " + fileName);
                    IconDownload download = new IconDownload(target, fileName, buildDownloadUrl(file));
                    files.add(download);
                    BaseApplication.logIcons(download.toString());
                }
            }
        }
        for (IconDownload f : files) {
            BaseApplication.logIcons("Compare with existing:  still to download: " + f.getFileName());
        }
        return files;
    }

    private String buildDownloadUrl(ApiIconFile file) {
        return ConnectionManager.getInstance().getHc() + "/" + file.getPath();
    }

    private String resolveTargetPath(File directory, final ApiIconFile file, String fileName) {
        // Keeps the path up to and including its last slash: seismometer/seismometer100.png with
        // name seismometer100.png gives directory + /seismometer/, and a path without a slash
        // gives directory + /.
        return directory + "/" + file.getPath().substring(0, file.getPath().length() - fileName.length());
    }

    private boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath();
            // The trailing separator stops a sibling directory such as icons2 from matching a base
            // of icons by prefix alone.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            BaseApplication.logException(e);
            // If canonical paths cannot be resolved the file counts as outside and is not
            // downloaded.
            return false;
        }
    }

    private String getFileName(final ApiIconFile file) {
        // lastIndexOf returns -1 when there is no slash, so the whole path becomes the file name.
        return file.getPath().substring(file.getPath().lastIndexOf("/") + 1);
    }

    private List<ApiIcon> getIcons() {
        return icons;
    }

    private void refreshHcIcons() {
        if (BaseApplication.getConfig().isDebugMode()) {
            FileUtils.logAllFiles(FileUtils.getFilesDirectory(BaseApplication.getAppContext()));
        }
    }
}
