package com.ralmefen.adddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmefen.DebugActivity;
import com.ralmefen.R;
import com.ralmefen.backend.addDevice.heatingZone.ThermostatLastPage;
import com.ralmefen.backend.addDevice.heatingZone.ThermostatSuccessPage;
import com.ralmefen.backend.addDevice.heatingZone.ZoneSelectPage;
import com.ralmefen.backend.addDevice.keyfob.KeyfobLastPage;
import com.ralmefen.backend.addDevice.keyfob.KeyfobLockModeIntroPage;
import com.ralmefen.backend.addDevice.keyfob.KeyfobLockModePage;
import com.ralmefen.backend.addDevice.keyfob.KeyfobSetTimePage;
import com.ralmefen.backend.addDevice.keyfob.KeyfobSuccessPage;
import com.ralmefen.backend.addDevice.keyfob.KeyfobWakeUpPage;
import com.ralmefen.backend.addDevice.pages.AddDeviceLastPage;
import com.ralmefen.backend.addDevice.pages.AddDevicePage;
import com.ralmefen.backend.addDevice.pages.AddDeviceWelcomePage;
import com.ralmefen.backend.addDevice.pages.AddLightDevicePage;
import com.ralmefen.backend.addDevice.pages.ChangeColorPage;
import com.ralmefen.backend.addDevice.pages.ChooseRoomPage;
import com.ralmefen.backend.addDevice.pages.DefaultNamePage;
import com.ralmefen.backend.addDevice.pages.DeviceNamePage;
import com.ralmefen.backend.addDevice.pages.FoundDevicePage;
import com.ralmefen.backend.addDevice.pages.NameAndTypePage;
import com.ralmefen.backend.addDevice.pages.NamePage;
import com.ralmefen.backend.addDevice.pages.PageAddTemperature;
import com.ralmefen.backend.addDevice.pages.PageAddTemperatureUbs;
import com.ralmefen.backend.addDevice.pages.PageAddUsbPort;
import com.ralmefen.backend.addDevice.pages.PageDeviceName;
import com.ralmefen.backend.addDevice.pages.PageUbsTemp1Name;
import com.ralmefen.backend.addDevice.pages.PanicButtonPage;
import com.ralmefen.backend.addDevice.pages.SceneNamePage;
import com.ralmefen.backend.addDevice.pages.SelectSwitchTypePage;
import com.ralmefen.backend.addDevice.pages.SelectType1Page;
import com.ralmefen.backend.addDevice.pages.SelectType1Page2;
import com.ralmefen.backend.addDevice.pages.SelectType2Page;
import com.ralmefen.backend.addDevice.pages.SelectType2Page2;
import com.ralmefen.backend.addDevice.pages.SelectTypePage;
import com.ralmefen.backend.addDevice.pages.SelectTypeRgbPage;
import com.ralmefen.stubs.ControllerStandIn;
import com.ralmefen.testsupport.AppRun;
import com.ralmefen.testsupport.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device learn mode finds decides the request, and so the follow-up pages; each model's
 * pages run to their last page and the names and room reach the controller.
 */
@RunWith(AppTestRunner.class)
public class DeviceModelsTest {

    private static final String ARM = "'armConditions':'{\\\"devices\\\":[]}'";
    private static final String P14 = "'parameters':[{'id':14,'size':1,'value':0},{'id':6,'size':1,'value':0}]";
    private static final String TEMPERATURE = d("temperatureSensor", "multilevelSensor", "'endPointId':'3'");

    private final ControllerStandIn controller = AppRun.standIns().controller;

    @Test
    public void singleDeviceModels() {
        DebugActivity activity = AddFlow.fromSettings(R.id.settingsAddDevice);
        add(activity, "Acme switch", "{'type':'com.ralmefen.binarySwitch','baseType':'com.ralmefen.actor','properties':{'zwaveCompany':'Acme','productInfo':'0,1,0,1,0,1,1,0'}}",
                FoundDevicePage.class, NamePage.class, ChooseRoomPage.class, AddDeviceLastPage.class);
        add(activity, "New fob", d("FGKF601", "remoteController", "'productInfo':'1,15,16,1,16,0,3,1'"),
                FoundDevicePage.class, NamePage.class, ChooseRoomPage.class, KeyfobLockModeIntroPage.class, KeyfobLockModePage.class,
                KeyfobSetTimePage.class, KeyfobWakeUpPage.class, KeyfobSuccessPage.class);
        int fob = AddFlow.id(AddFlow.device(controller, "New fob"));
        assertTrue(controller.getActionLog().stream().anyMatch(a -> a.startsWith(fob + " setIdleTimeout ")));
        assertTrue(controller.getActionLog().stream().anyMatch(a -> a.startsWith(fob + " setUnlockSequence ")));
        add(activity, "RGBW strip", d("FGRGBW441M", "rgbController", "'productInfo':'1,15,9,0,16,0,2,4','deviceControlType':'50','color':'0,0,0,0'," + P14),
                FoundDevicePage.class, SelectTypeRgbPage.class, NamePage.class, ChooseRoomPage.class, SelectSwitchTypePage.class, AddDeviceLastPage.class);
        add(activity, "Roller", d("FGRM222", "rollerShutter", "'productInfo':'1,15,3,1,16,1,2,2','deviceControlType':'53'," + P14),
                FoundDevicePage.class, SelectTypePage.class, NamePage.class, ChooseRoomPage.class, SelectSwitchTypePage.class, AddDeviceLastPage.class);
        add(activity, "Panic", d("FGPB101", "remoteController", "'productInfo':'1,15,15,1,16,0,3,2'"),
                FoundDevicePage.class, ChangeColorPage.class, PanicButtonPage.class, NamePage.class, ChooseRoomPage.class, AddDeviceLastPage.class);
    }

    @Test
    public void multiChannelModels() {
        DebugActivity activity = AddFlow.fromSettings(R.id.settingsAddDevice);
        String channel = d("binarySwitch", "actor", "'productInfo':'1,15,2,1,16,0,2,2','endPointId':'2'," + P14);
        add(activity, "Two switch", node(d("binarySwitch", "actor", "'productInfo':'1,15,2,1,16,0,2,2','endPointId':'0'," + P14), channel),
                FoundDevicePage.class, SelectType1Page2.class, DefaultNamePage.class, SelectType2Page2.class, DeviceNamePage.class,
                ChooseRoomPage.class, SelectSwitchTypePage.class, AddDeviceLastPage.class);
        add(activity, "Motion", node(d("FGMS001", "motionSensor", "'productInfo':'1,15,8,1,16,1,3,2'," + ARM), TEMPERATURE, d("lightSensor", "multilevelSensor", "'endPointId':'4'")),
                FoundDevicePage.class, NamePage.class, ChooseRoomPage.class, PageAddTemperature.class, DeviceNamePage.class,
                AddLightDevicePage.class, SceneNamePage.class, AddDeviceLastPage.class);
        add(activity, "Smoke", node(d("FGSS001", "smokeSensor", "'productInfo':'1,15,12,0,16,0,3,2'"), TEMPERATURE),
                FoundDevicePage.class, NamePage.class, ChooseRoomPage.class, PageAddTemperature.class, DeviceNamePage.class, AddDeviceLastPage.class);
        add(activity, "USB plug", node(d("FGWPB121", "binarySwitch", "'productInfo':'1,15,6,2,16,0,3,2','deviceControlType':'1'"), d("usbPort", "binarySwitch", "'endPointId':'2'")),
                FoundDevicePage.class, SelectTypePage.class, NamePage.class, ChooseRoomPage.class, PageAddUsbPort.class, DeviceNamePage.class, AddDeviceLastPage.class);
        add(activity, "Binary sensor", node(d("motionSensor", "motionSensor", "'productInfo':'1,15,5,1,16,0,2,2','endPointId':'1'," + ARM),
                d("motionSensor", "motionSensor", "'endPointId':'2'," + ARM), TEMPERATURE),
                FoundDevicePage.class, SelectType1Page.class, NameAndTypePage.class, SelectType2Page.class, PageDeviceName.class,
                PageAddTemperatureUbs.class, PageUbsTemp1Name.class, ChooseRoomPage.class, AddDeviceLastPage.class);
        add(activity, "Door", node(d("doorSensor", "doorWindowSensor", "'productInfo':'1,15,7,0,16,0,2,5'," + ARM), TEMPERATURE),
                FoundDevicePage.class, SelectTypePage.class, NamePage.class, ChooseRoomPage.class, PageAddTemperature.class, DeviceNamePage.class, AddDeviceLastPage.class);
        add(activity, "Head", node(d("FGT001", "thermostatSetpoint", "'productInfo':'1,15,32,1,16,0,3,2'"), TEMPERATURE),
                FoundDevicePage.class, NamePage.class, ChooseRoomPage.class, ThermostatSuccessPage.class);
    }

    /**
     * Learn mode finds the device; its pages must come in this order. Fields get the name (then
     * "name 2", ...), the first room stays chosen, and the page after the last one starts again.
     */
    private void add(DebugActivity activity, String name, String template, Class<?>... pages) {
        controller.queueLearnDevice(JsonParser.parseString(template.replace('\'', '"')).getAsJsonObject());
        AddFlow.await(activity, AddDeviceWelcomePage.class);
        AddFlow.press(activity, activity.getString(R.string.devices_settings_add));
        AddFlow.await(activity, FoundDevicePage.class);
        List<Class<?>> shown = new ArrayList<>();
        int names = 0;
        for (Class<?> expected : pages) {
            // the thermostat's zone lookup and save pages and the key fob's save page move on by themselves
            AppRun.await(expected.getSimpleName() + " after " + shown, () -> AddFlow.page(activity) != null
                    && AddFlow.page(activity).getClass() != (shown.isEmpty() ? null : shown.get(shown.size() - 1))
                    && !(AddFlow.page(activity) instanceof ZoneSelectPage || AddFlow.page(activity) instanceof ThermostatLastPage
                    || AddFlow.page(activity) instanceof KeyfobLastPage), activity);
            AddDevicePage page = AddFlow.page(activity);
            shown.add(page.getClass());
            assertEquals(name + ": " + shown, expected, page.getClass());
            if (AddFlow.hasField(activity)) AddFlow.type(activity, names++ == 0 ? name : name + " " + names);
            if (page instanceof KeyfobLockModePage) {
                for (int i = 0; i < 6; i++) AddFlow.press(activity, "Circle");
            } else if (page instanceof KeyfobSetTimePage) {
                View seconds = AddFlow.screen(activity).findViewById(R.id.secondsPicker);
                AppRun.touch(seconds, MotionEvent.ACTION_DOWN);
                AppRun.touch(seconds, MotionEvent.ACTION_UP);
                AppRun.waitFor(() -> AddFlow.screen(activity).findViewById(R.id.addDeviceSecondButton).isEnabled(), 2000);
            } else if (page instanceof KeyfobWakeUpPage) {
                controller.wakeUpDevice(activity.addDeviceSession.getAddDeviceRequest().getFoundDevice().getPort());
                continue;
            } else if (page instanceof ChangeColorPage) {
                AddFlow.press(activity, "Red");
            }
            if (shown.size() < pages.length) AddFlow.next(activity);
        }
        boolean last = AddFlow.page(activity) instanceof AddDeviceLastPage;
        if (last) AppRun.awaitText(activity, activity.getString(R.string.page_success_subtitle));
        JsonObject device = AddFlow.device(controller, name);
        assertEquals(name, 10, device.get("roomID").getAsInt());
        if (names > 1) AddFlow.device(controller, name + " 2");
        if (last) {
            AddFlow.first(activity);
        } else {
            AddFlow.finish(activity);
            AddFlow.settings(activity, R.id.settingsAddDevice);
        }
    }

    private static String d(String type, String baseType, String properties) {
        return "{'type':'com.ralmefen." + type + "','baseType':'com.ralmefen." + baseType + "','properties':{'zwaveCompany':'Fibargroup',"
                + (properties.contains("endPointId") ? "" : "'endPointId':'0',") + properties + "}}";
    }

    /** A node whose other channels learn mode adds with it. */
    private static String node(String device, String... channels) {
        return device.substring(0, device.length() - 1) + ",'endpoints':[" + String.join(",", Arrays.asList(channels)) + "]}";
    }
}
