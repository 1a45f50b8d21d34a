/* Stand-in for the installer agent's API (the host that loads the check plug-ins): a profile as the agent keeps it. */
package com.ibm.cic.agent.core;

import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IOffering;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.Platform;

public class Profile implements IProfile {

	private final String id;
	private final String kind;
	private final String installLocation;
	private String eclipseLocation;
	private String os;
	private boolean is32bit;
	private final Map<String, String> data = new HashMap<String, String>();
	private final Map<String, Map<String, String>> installContexts = new HashMap<String, Map<String, String>>();
	private final Map<String, String> offeringUserData = new HashMap<String, String>();
	/** Installed offerings by id, each with its installed features. */
	private final Map<String, IOffering> offerings = new LinkedHashMap<String, IOffering>();
	private final Map<String, IFeature[]> features = new HashMap<String, IFeature[]>();

	public Profile(String id, String kind, String installLocation) {
		this.id = id;
		this.kind = kind;
		this.installLocation = installLocation;
		this.eclipseLocation = installLocation;
	}

	public String getProfileId() {
		return id;
	}

	public String getProfileKind() {
		return kind;
	}

	public String getInstallLocation() {
		return installLocation;
	}

	public String getEclipseLocation() {
		return eclipseLocation;
	}

	public void setEclipseLocation(String eclipseLocation) {
		this.eclipseLocation = eclipseLocation;
	}

	/** The OS the profile was made for; the running platform's unless set. */
	public String getOS() {
		return os != null ? os : Platform.getOS();
	}

	public void setOS(String os) {
		this.os = os;
	}

	public boolean is32bit() {
		return is32bit;
	}

	public void set32bit(boolean is32bit) {
		this.is32bit = is32bit;
	}

	public String getData(String key) {
		return data.get(key);
	}

	public void setData(String key, String value) {
		data.put(key, value);
	}

	public String getPropertyFromInstallContext(String contextId, String key) {
		Map<String, String> context = installContexts.get(contextId);
		return context == null ? null : context.get(key);
	}

	public void setInstallContextProperty(String contextId, String key, String value) {
		installContexts.computeIfAbsent(contextId, c -> new HashMap<String, String>()).put(key, value);
	}

	public String getOfferingUserData(String key, String offeringId) {
		return offeringUserData.get(offeringId + '/' + key);
	}

	public void setOfferingUserData(String key, String offeringId, String value) {
		offeringUserData.put(offeringId + '/' + key, value);
	}

	public IOffering[] getInstalledOfferings() {
		return offerings.values().toArray(new IOffering[0]);
	}

	public void addInstalledOffering(IOffering offering, IFeature... installedFeatures) {
		offerings.put(offering.getIdentity().getId(), offering);
		features.put(offering.getIdentity().getId(), installedFeatures);
	}

	IFeature[] getInstalledFeatures(String offeringId) {
		IFeature[] installed = features.get(offeringId);
		return installed == null ? new IFeature[0] : installed;
	}

	public String toString() {
		return id;
	}
}
