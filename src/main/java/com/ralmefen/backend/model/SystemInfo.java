/*
 * Holds system details parsed from JSON: serial number, MAC address, software version, beta and
 * hotel flags, and superuser and optional-PIN settings. fromJson fills in defaults for the
 * optional fields and passes everything to the full constructor. That constructor's setters also
 * hand several values to the secondary helper's reportEntry. The temperature unit is static, so
 * the last full construction decides the unit that every static caller sees.
 */
package com.ralmefen.backend.model;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ralmefen.backend.R;
import com.ralmefen.backend.BaseActivity;
import com.ralmefen.backend.app.BaseApplication;
import com.ralmefen.backend.helpers.HomeDataParser;
import com.ralmefen.backend.helpers.SupportInfoReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfo {
    /**
     * Shared by all instances and static callers. Only the full constructor changes it, and only
     * the exact value "F" means Fahrenheit.
     */
    private static String temperatureUnit = "C";
    private Boolean useOptionalPin = false;
    private boolean superuser = false;
	/**
	 * Always one decimal place: 3 prints as "3.0".
	 */
	private static DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");
	/**
	 * Up to two decimals, without trailing zeros: 3 gives "3", 3.5 gives "3.5", and 3.456 gives
	 * "3.46", using the default locale's separator.
	 */
	private static DecimalFormat twoDecimalFormat = new DecimalFormat("0.##");
	
	/**
	 * Leaves the temperature unit untouched and reports nothing to the helper.
	 */
	public SystemInfo(){
    	this.serialNumber = "";
    	this.mac = "";
    	this.softVersion = "";
    	this.beta = false;
    	this.hotelMode = false;
        this.superuser = false;
	}
	
    /**
     * Goes through the reporting setters, so it needs BaseActivity.getBaseInstance2() to be
     * available.
     */
    public SystemInfo(String serialNumber, String mac, String softVersion, Boolean beta, Boolean hotelMode, String temperatureUnit, boolean superuser)
    {
        this.setSerialNumber(serialNumber);
        this.setMac(mac);
        this.setSoftVersion(softVersion);
        this.setBeta(beta);
        this.setHotelMode(hotelMode);
        this.setTemperatureUnit(temperatureUnit);
        this.superuser = superuser;
    }
    
    private void setTemperatureUnit(String units)
    {
    	SystemInfo.temperatureUnit = units;
    	BaseActivity.getBaseInstance2().getSecondaryHelper().reportEntry("Info.temperatureUnit", SystemInfo.temperatureUnit);
    }

    public static SystemInfo fromJson(JSONObject json) throws JSONException {
    	String temperatureUnit = "C";
    	
    	// Any failure while reading temperatureUnit keeps "C".
    	try{ temperatureUnit = json.getString("temperatureUnit"); } 
    	catch (Exception e) {/* use default */}   	
    	
        // serialNumber and mac are required: their getString calls throw JSONException to the
        // caller.
        SystemInfo systemInfo = new SystemInfo(json.getString("serialNumber"), json.getString("mac"), readSoftVersion(json), HomeDataParser.getBooleanValue("beta", json), HomeDataParser.getBooleanValue("hotelMode", json),temperatureUnit, readSuperuser(json));
        BaseApplication.logDebug(systemInfo.getMac() + " " + systemInfo.getSerialNumber() + " " + systemInfo.getSoftVersion());
        // Set after construction, because the constructor takes no PIN flag.
        systemInfo.setUseOptionalPin(HomeDataParser.getBooleanValue("useOptionalPin", json));
        return systemInfo;
    }

    private static String readSoftVersion(JSONObject json) {
        try {
            String  softVersion = json.getString("softVersion");
            // Accepts exactly one digit, a dot and three digits: "4.120" passes, while "4.12" or
            // "10.000" fall through to the default below.
            Pattern pattern = Pattern.compile("^[0-9]\\.[0-9]{3}$");
            Matcher matcher = pattern.matcher(softVersion);
            if (matcher.matches()) {
                return softVersion;
            }
        } catch (JSONException ex) {
            BaseApplication.logException(ex);
        }

        //default
        return "4.030";
    }

    /**
     * An "isSuperuser" boolean wins. If it is absent, or present but not a boolean (which is
     * logged), the result is whether userID equals 2, with a missing userID read as 0. So
     * {"userID":2} gives true and {} gives false.
     */
    private static boolean readSuperuser(JSONObject json) {
        if (json.has("isSuperuser")) {
            try {
                return json.getBoolean("isSuperuser");
            } catch (JSONException ex) {
                BaseApplication.logException(ex);
            }
        }

        //default
        return json.optInt("userID", 0) == 2;
    }
    
    private String mac;
    public String getMac() {
        return mac;
    }

    private String serialNumber;
    public String getSerialNumber() {
        return serialNumber;
    }
     
    public void setSerialNumber(String serialNumber) {
    	this.serialNumber = serialNumber;
    }
    
    private String softVersion;
    public String getSoftVersion() {
        return softVersion;
    }
    
    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    			
    	SupportInfoReporter helper = BaseActivity.getBaseInstance2().getSecondaryHelper();
		// This setter checks the helper and throws a RuntimeException when it is null, which
		// aborts construction.
		if (helper == null)
			throw new RuntimeException("setSoftVersion: error reporting helper is null");
		
    	helper.reportEntry("Info.softVersion", softVersion);
    }
    
    public void setMac(String mac) {
    	this.mac = mac;
    }
    
    public static String getTemperatureUnitName()
    {	
    	return BaseApplication.getAppContext().getResources().getString(getTemperatureUnitStringId());
    }

    /**
     * Chooses the resource id from isFahrenheit, so any unit other than "F" gets the Celsius
     * label.
     */
    public static int getTemperatureUnitStringId() {
    	
    	if(isFahrenheit()) {
			return R.string.temperature_units_F;
    	} else {
			return R.string.temperature_units_C;
		}
    }
    
    public static boolean isFahrenheit() {
    	return temperatureUnit != null && temperatureUnit.equals("F");
    }
    
    public static String getTemperatureUnitCode() {
    	if(isFahrenheit()) {
    		return "F";
    	} else {
    		return "C";
    	}
    }
	
	public static DecimalFormat getOneDecimalFormat() {
		return oneDecimalFormat;
	}	
	
	public static DecimalFormat getTwoDecimalFormat() {
		return twoDecimalFormat;
	}

    private Boolean beta;
    public Boolean getBeta() {
        return beta;
    }
    
    public void setBeta(Boolean beta) {
        this.beta = beta;
        BaseActivity.getBaseInstance2().getSecondaryHelper().reportEntry("Info.beta", String.valueOf(this.beta));
    }

    private Boolean hotelMode;
    public Boolean getHotelMode() {
        return hotelMode;
    }
    
    public void setHotelMode(Boolean hotelMode) {
        this.hotelMode = hotelMode;
        BaseActivity.getBaseInstance2().getSecondaryHelper().reportEntry("Info.hotelMode", String.valueOf(this.hotelMode));
    }

    public Boolean isUseOptionalPin() {
        return useOptionalPin;
    }

    public void setUseOptionalPin(Boolean useOptionalPin) {
        this.useOptionalPin = useOptionalPin;
    }

    public boolean isSuperuser() {
        return superuser;
    }
}
