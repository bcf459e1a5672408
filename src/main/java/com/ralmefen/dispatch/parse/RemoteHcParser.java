/*
 * Reads the remote-access reply that lists the home centers reachable for a user. parseRemoteHcs
 * checks for a login error first. parseHcList then stores the user, remote token and raw serial
 * list on the HcSystem given at construction, saves it with update, and returns one new HcSystem
 * per serial. toHcSystems does the same conversion for already parsed RemoteHc items without
 * touching the stored system.
 */
package com.ralmefen.dispatch.parse;

import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.app2.ConnectionManager;
import com.ralmefen.backend.model.hc_system.HcSystem;
import com.ralmefen.backend.model.hc_system.HcSystemFactoryHolder;
import com.ralmefen.command.listeners.ClientException;
import com.ralmefen.dispatch.results.RemoteHc;

import java.util.ArrayList;
import java.util.List;

public class RemoteHcParser {

    private HcSystem hcSystem;

    public RemoteHcParser(HcSystem hcSystem) {
        this.hcSystem = hcSystem;
    }

    public static List<HcSystem> toHcSystems(List<RemoteHc> remoteHcs) {
        List<HcSystem> hcSystems = new ArrayList<>();
        for (RemoteHc remoteHc : remoteHcs) {
            // Only the serial is filled; the other four details are empty strings.
            HcSystem hcSystem = HcSystemFactoryHolder.getInstance()
                    .createWithDetails("", "", "", remoteHc.getHcSerial(), "");
            hcSystems.add(hcSystem);
        }
        return hcSystems;
    }

    public List<HcSystem> parseRemoteHcs(String remoteHcsResponse) throws ClientException {
        // The response carries the remote token, so only its length is logged
        BaseApplication.logCustom("VOLLEY", "Remote connection pareser: " + remoteHcsResponse.length());
        // The logged-in flag is cleared before the ClientException is thrown.
        if (remoteHcsResponse.contains("login_error")) {
            ConnectionManager.getInstance().setLoggedIn(false);
            throw new ClientException("Login error");
        }
        return parseHcList(remoteHcsResponse);
    }

    // Response format: user|||token|||serial_serial_...
    private List<HcSystem> parseHcList(String output) {

        List<HcSystem> result = new ArrayList<>();

        try {
            // The pipes are escaped because split takes a regex. "u|||t|||A1_B2" gives user "u",
            // token "t" and two systems with serials A1 and B2. For "u|||t" the log of tmp[2]
            // throws before any setter runs, the exception is caught, and an empty list comes back
            // with hcSystem unchanged.
            String[] tmp = output.split("\\|\\|\\|");
            BaseApplication.logApi("0 " + tmp[0]);
            BaseApplication.logApi("1 " + (tmp[1] != null ? "***" : ""));
            BaseApplication.logApi("2 " + tmp[2]);
            String user = tmp[0];
            hcSystem.setUser(user);
            String token = tmp[1];
            hcSystem.setRemoteToken(token);
            String hcs = tmp[2];
            hcSystem.setRemoteHcList(hcs);
            BaseApplication.logApi(hcSystem.toString());
            // update runs before the serial list is split, so the stored fields are saved ahead of
            // building the returned list.
            hcSystem.update();
            String[] hcList = tmp[2].split("_");
            for (String hc : hcList) {
                HcSystem hcSystemVar = HcSystemFactoryHolder.getInstance().createWithDetails("", "", "", hc, "");
                result.add(hcSystemVar);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }
}
