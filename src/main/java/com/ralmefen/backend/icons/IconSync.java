/*
 * Drives icon synchronisation: loadIcons runs a DownloadIconsTask, then on success asks the HC API
 * for the icon list, and that listing is passed to an IconDownloadTask, which calls back into
 * downloadFiles to fetch missing files. downloadHcIcons takes a shorter path, building one HC
 * entry per selected device without asking the API. Downloads go over URLConnection with the
 * credential headers from HcUrlBuilder and are written straight into the icons directories.
 * getResourceNames only lists the names of the fields returned by
 * BaseApplication.getConstantFields.
 */
package com.ralmefen.backend.icons;

import android.os.AsyncTask;
import android.os.Build;

import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.HomeCenterState;
import com.ralmefen.backend.api.HcUrlBuilder;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.app2.ServiceLocator;
import com.ralmefen.backend.helpers.FileUtils;
import com.ralmefen.backend.icons.download.DownloadIconsTask;
import com.ralmefen.backend.model.Device;
import com.ralmefen.command.ResponseCallback;
import com.ralmefen.command.listeners.ApiException;
import com.ralmefen.dispatch.actions.ListIconsAction;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IconSync {
    /**
     * Processes downloads in order on the calling thread; an exception for one entry is logged and
     * the loop moves to the next, so one failed file does not stop the rest.
     */
    public static void downloadFiles(List<IconDownload> downloads) {
        BaseApplication.logIcons("DOWNLOAD COUNT: " + downloads.size());
        for (IconDownload icon : downloads) {
            try {
                BaseApplication.logIcons("DOWNLOAD: " + icon.getFile() + "/" + icon.getFileName() + " | " + icon.getUrl());
                URL url = new URL(icon.getUrl());
                URLConnection connection = url.openConnection();
                // Headers are rebuilt from the current ConnectionManager credentials for every
                // file.
                Map<String, String> headers = new HcUrlBuilder().buildHeaders(ConnectionManager.getInstance().getCredentials());
                for (String key : headers.keySet()) {
                    connection.setRequestProperty(key, headers.get(key));
                }
                connection.connect();

                File directory = icon.getFile();
                // Creates the whole subdirectory chain, e.g. /seismometer/ under the HC icons
                // directory, before the file is opened for writing.
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                // download the file
                File myFile = new File(directory, icon.getFileName());
                InputStream input = null;
                OutputStream output = null;
                // Set only after the last byte is written and the stream closed; if the output was
                // opened but this stays false, the partial file is deleted so the next run sees it
                // as missing and fetches it again.
                boolean complete = false;
                try {
                    input = new BufferedInputStream(connection.getInputStream());
                    BaseApplication.logIcons("DONWLOAD path to save: " + myFile.getAbsolutePath());
                    output = new FileOutputStream(myFile.getAbsolutePath());

                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    byte data[] = new byte[1024];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }

                    output.flush();
                    output.close();
                    complete = true;
                } finally {
                    closeQuietly(output);
                    closeQuietly(input);
                    if (output != null && !complete) {
                        myFile.delete();
                    }
                }
            } catch (Exception e) {
                BaseApplication.logException(e);
            }
        }
    }

    /**
     * Closes a stream that may be null, logging rather than throwing, so cleanup in finally cannot
     * replace the error that caused it.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            BaseApplication.logException(e);
        }
    }

    public static List<String> getResourceNames() {
        List<String> names = new ArrayList<>();

        Field[] fields = BaseApplication.getInstance().getConstantFields();

        BaseApplication.logIcons("Resources count: " + fields.length);
        for (Field field : fields) {
            try {
                String fieldName = field.getName();
                names.add(fieldName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return names;
    }

    /**
     * Pobierz ikony HC dla wybranych urządzeń
     */
    public static void downloadHcIcons() {
        // Each selected id must map to a Device in the plugin map; its type gives both the entry
        // type and, through FileUtils.getPluginIconPath, the one file path to fetch.
        List<Integer> ids = HomeCenterState.getInstance().getSelectedIds();

        List<ApiIcon> icons = new ArrayList<>();
        for (Integer id : ids) {
            Device d = (Device) HomeCenterState.getInstance().getPluginMap().get(id.intValue());
            List<ApiIconFile> files = new ArrayList<>();
            files.add(new ApiIconFile(FileUtils.getPluginIconPath(d.getType())));
            ApiIcon icon = new ApiIcon(d.getType(), IconSourceEnum.HC, files);

            icons.add(icon);
        }

        // Always uses the thread-pool executor, without the SDK check done in the other two
        // launches.
        new IconDownloadTask(icons).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }


    /**
     * Pobiera dane o ikonach.
     *
     * @param activity czynność zlecająca synchronizacje
     */
    public void loadIcons(BaseActivity activity) {
        DownloadIconsTask iconsTask = new DownloadIconsTask(activity, new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                String body = (String) o;
                // The response body is not used; success only triggers the request for the icon
                // list.
                onLoaded(body);
            }

            public void onLoaded(String body) {
                fetchRemoteIcons();
            }

            @Override
            public void onFailure(Object o) {
                ApiException e = (ApiException) o;
                onError(e);
            }

            public void onError(ApiException e) {
            }

        });
        // On SDK 13 and above the task is sent to the shared thread pool; below that execute() is
        // used.
        if (Build.VERSION.SDK_INT >= 13) {
            iconsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        } else {
            iconsTask.execute();
        }
    }

    /**
     * Pobiera listę ikon i uruchamia ich pobieranie
     */
    private void fetchRemoteIcons() {
        ServiceLocator.getInstance().getHcApiService().sendWithCallback(new ListIconsAction(), new ResponseCallback() {

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object o) {
                // The unchecked cast only checks that the result is a List; its elements are first
                // used as ApiIcon inside IconDownloadTask.
                List<ApiIcon> icons = (List<ApiIcon>) o;
                startDownload(icons);
            }

            public void startDownload(List<ApiIcon> icons) {
                IconDownloadTask iconsDownload = new IconDownloadTask(icons);
                if (Build.VERSION.SDK_INT >= 13) {
                    iconsDownload.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                } else {
                    iconsDownload.execute();
                }
            }

            @Override
            public void onFailure(Object o) {
                ApiException e = (ApiException) o;
                onError(e);
            }

            public void onError(ApiException e) {
                BaseApplication.logException(e);
            }
        });
    }
}
