/*
 * Keeps a device-type tree in static state and maps a device type to the nearest type in that tree
 * that HcVersion.deviceTypeNames contains. loadHierarchy clears the shared list. It then builds
 * the tree from the object's "hierarchy" entry or, failing that, from the built-in default JSON.
 * buildNode recurses depth first, linking each node to its parent and appending it to allNodes.
 * resolveDeviceType reads only that shared state: it scans allNodes for the type and walks parent
 * links upward.
 */
package com.ralmefen.backend.model;

import java.util.ArrayList;

import com.ralmefen.backend.helpers.HcVersion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceNode
{
	/**
	 * Fallback tree, used when the given object has no usable "hierarchy". Every node is an object
	 * with a "type" string and a "children" array, empty for leaves, which is the shape buildNode
	 * requires.
	 */
	public static String defaultHierarchyJson = "{  \"type\": \"com.ralmefen.device\",  \"children\": [  {  \"type\": \"com.ralmefen.actor\",  \"children\": [  {  \"type\": \"com.ralmefen.binarySwitch\",  \"children\": [  {  \"type\": \"com.ralmefen.FGP111\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.satelOutput\",  \"children\": [ ]  }  ]  },  {  \"type\": \"com.ralmefen.doorLock\",  \"children\": [  {  \"type\": \"com.ralmefen.kwikset\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.polyControl\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.schlage\",  \"children\": [ ]  }  ]  },  {  \"type\": \"com.ralmefen.multilevelSwitch\",  \"children\": [  {  \"type\": \"com.ralmefen.FGRGBW441Dimmer\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.rgbController\",  \"children\": [  {  \"type\": \"com.ralmefen.FGRGBW441M\",  \"children\": [ ]  }  ]  }  ]  },  {  \"type\": \"com.ralmefen.rollerShutter\",  \"children\": [  {  \"type\": \"com.ralmefen.FGRM222\",  \"children\": [ ]  }  ]  },  {  \"type\": \"com.ralmefen.thermostat\",  \"children\": [  {  \"type\": \"com.ralmefen.thermostatDanfoss\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.thermostatMode\",  \"children\": [  {  \"type\": \"com.ralmefen.thermostatFanMode\",  \"children\": [ ]  }  ]  },  {  \"type\": \"com.ralmefen.thermostatSetpoint\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.thermostatState\",  \"children\": [  {  \"type\": \"com.ralmefen.thermostatFanState\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.thermostatOperatingState\",  \"children\": [ ]  }  ]  }  ]  }  ]  },  {  \"type\": \"com.ralmefen.alarm\",  \"children\": [  {  \"type\": \"com.ralmefen.dscAlarm\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.satelAlarm\",  \"children\": [ ]  }  ]  },  {  \"type\": \"com.ralmefen.camera\",  \"children\": [  {  \"type\": \"com.ralmefen.ipCamera\",  \"children\": [ ]  }  ]  },  {  \"type\": \"com.ralmefen.heliosUser\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.meter\",  \"children\": [  {  \"type\": \"com.ralmefen.energyMeter\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.gasMeter\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.otherMeter\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.waterMeter\",  \"children\": [ ]  }  ]  },  {  \"type\": \"com.ralmefen.multimedia\",  \"children\": [  {  \"type\": \"com.ralmefen.matrix\",  \"children\": [  {  \"type\": \"com.ralmefen.denonAmplifier\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.onkyoAmplifier\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.pioneerAmplifier\",  \"children\": [ ]  }  ]  },  {  \"type\": \"com.ralmefen.player\",  \"children\": [  {  \"type\": \"com.ralmefen.bluRay\",  \"children\": [ ]  }  ]  },  {  \"type\": \"com.ralmefen.receiver\",  \"children\": [  {  \"type\": \"com.ralmefen.lgBluray\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.philipsBluray\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.samsungTv\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.sonosSpeaker\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.sonyBluray\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.sonyTv\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.tv\",  \"children\": [ ]  }  ]  }  ]  },  {  \"type\": \"com.ralmefen.remoteController\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.satelPartition\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.sensor\",  \"children\": [  {  \"type\": \"com.ralmefen.binarySensor\",  \"children\": [  {  \"type\": \"com.ralmefen.doorWindowSensor\",  \"children\": [  {  \"type\": \"com.ralmefen.doorSensor\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.gateSensor\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.rollerShutterSensor\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.windowSensor\",  \"children\": [ ]  }  ]  },  {  \"type\": \"com.ralmefen.dscPartition\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.dscZone\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.lifeDangerSensor\",  \"children\": [  {  \"type\": \"com.ralmefen.fireDetector\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.floodDetector\",  \"children\": [  {  \"type\": \"com.ralmefen.FGFS101\",  \"children\": [ ]  }  ]  },  {  \"type\": \"com.ralmefen.gasDetector\",  \"children\": [  {  \"type\": \"com.ralmefen.smokeDetector\",  \"children\": [  {  \"type\": \"com.ralmefen.FGSS-001\",  \"children\": [ ]  }  ]  }  ]  },  {  \"type\": \"com.ralmefen.heatDetector\",  \"children\": [ ]  }  ]  },  {  \"type\": \"com.ralmefen.motionSensor\",  \"children\": [  {  \"type\": \"com.ralmefen.FGMS001\",  \"children\": [ ]  }  ]  },  {  \"type\": \"com.ralmefen.otherBinarySensor\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.satelZone\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.securitySensor\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.tamperDetector\",  \"children\": [ ]  }  ]  },  {  \"type\": \"com.ralmefen.multilevelSensor\",  \"children\": [  {  \"type\": \"com.ralmefen.FGRGBW441Sensor\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.gasSensor\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.humiditySensor\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.lightSensor\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.othermultiLevelSensor\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.powerMeter\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.seismometer\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.temperatureSensor\",  \"children\": [ ]  },  {  \"type\": \"com.ralmefen.waterSensor\",  \"children\": [ ]  }  ]  }  ]  },  {  \"type\": \"com.ralmefen.zwaveDevice\",  \"children\": [ ]  }  ]  }";
	/**
	 * Every node that buildNode completed, shared across the app. Children are appended before
	 * their parent, so a tree's root comes last. Each build adds to the list, which is why
	 * loadHierarchy clears it first.
	 */
	public static ArrayList<DeviceNode> allNodes = new ArrayList<DeviceNode>();
	/**
	 * Set true once a build call returns, even if buildNode dropped nodes on error. While it is
	 * false, resolveDeviceType skips the tree.
	 */
	public static boolean loaded = false;
	public static void clearHierarchy(){
		loaded = false;
		allNodes.clear();
	}
    /**
     * Always clears first, so a new load never mixes with a previous tree.
     */
    public static void loadHierarchy(JSONObject jhd) {
        clearHierarchy();
        if (jhd.has("hierarchy")) {
            try {
                JSONObject hr = jhd.getJSONObject("hierarchy");
                buildNode(null, hr);
                loaded = true;
            } catch (JSONException e) {
                e.printStackTrace();
                // Reached only when "hierarchy" is not a JSON object, because buildNode traps its
                // own errors. allNodes is still empty here, so the default tree starts from
                // nothing.
                parseHierarchy(defaultHierarchyJson);
            }
        } else {
            parseHierarchy(defaultHierarchyJson);
        }
    }
    /**
     * Neither clears allNodes nor resets loaded, so a caller outside loadHierarchy must call
     * clearHierarchy first or the new nodes are appended after the old ones. If the string is not
     * valid JSON, only the stack trace is printed and loaded keeps its value.
     */
    public static void parseHierarchy(String json) {
        try {
            JSONObject jh = new JSONObject(json);
            buildNode(null, jh);
            loaded = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	/**
	 * The input comes back unchanged when no tree is loaded, when it is already supported, when it
	 * is not in the tree, or when no ancestor is supported. For example, if only
	 * com.ralmefen.motionSensor is supported, com.ralmefen.FGMS001 resolves to it.
	 */
	public static String resolveDeviceType(String deviceType){
		if (!loaded || HcVersion.deviceTypeNames.contains(deviceType)) return deviceType;
		
		DeviceNode dt = null;
		// Linear scan of allNodes; if a type appears twice, the node appended first wins.
		for (DeviceNode n : allNodes){
			if (n.getType().equals(deviceType)){
				dt = n;
				break;
			}
		}
		if (dt != null){
			String resolved = findKnownAncestorType(dt);
			if (resolved != null) return resolved;
		}
		return deviceType;
	}
	String type;
	/**
	 * Null for the root, which ends the upward walk in findKnownAncestorType.
	 */
	DeviceNode parent;
	ArrayList<DeviceNode> children;
	
	/**
	 * Recursively builds the subtree for j under parent, so recursion depth equals tree depth. Any
	 * exception, such as a missing "type" or "children" key, prints the stack trace and returns
	 * null, and the caller then skips that node. Descendants already appended to allNodes stay
	 * there, linked to the dropped parent.
	 */
	private static DeviceNode buildNode(DeviceNode parent, JSONObject j){
		try {
			DeviceNode node = new DeviceNode();
			node.children = new ArrayList<DeviceNode>();
			node.parent = parent;
			node.type = j.getString("type");
			
			JSONArray jsnodes = j.getJSONArray("children");
			for (int i = 0; i < jsnodes.length(); i++) {
				DeviceNode child = buildNode(node, jsnodes.getJSONObject(i));
				if (child != null) node.children.add(child);
			}
			// Appended only after all of its children, giving post-order; in the default tree,
			// ipCamera is added before camera.
			allNodes.add(node);
			return node;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Walks parent links upward until a type is found in HcVersion.deviceTypeNames. With the
	 * default tree, FGSS-001 is checked, then smokeDetector, gasDetector, lifeDangerSensor,
	 * binarySensor, sensor and device. If none of them matches, the walk passes the root and
	 * returns null.
	 */
	private static String findKnownAncestorType(DeviceNode dt){
		if (dt == null) return null;
		if (HcVersion.deviceTypeNames.contains(dt.getType())) return dt.getType();
		return findKnownAncestorType(dt.getParent());
	}

	DeviceNode getParent() {
		return parent;
	}
	
	String getType(){
		return type;
	}
	
	/**
	 * Lists only direct children, each followed by ", ", as in "com.ralmefen.camera
	 * [com.ralmefen.ipCamera, ]"; a leaf gives "type []".
	 */
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		for (DeviceNode n : children){
			b.append(n.type).append(", ");
		}
		return type + " ["+ b.toString() +"]";
	}
	
}
