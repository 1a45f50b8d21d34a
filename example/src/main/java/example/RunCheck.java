/*
 * Runs one check from the command line: the first argument names the check class, and every later
 * argument is a key=value setting. run starts the platform and contributes any library bundles. It
 * then builds the agent, profile, installed offerings, job and peer jobs from the settings.
 * Finally it loads the check, either validates a DependencyValidationContext or evaluates the job,
 * and prints the status on one line.
 */
package example;

import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.agent.core.AgentJob;
import com.ibm.cic.agent.core.DependencyValidationContext;
import com.ibm.cic.agent.core.Feature;
import com.ibm.cic.agent.core.Offering;
import com.ibm.cic.agent.core.Profile;
import com.ibm.cic.agent.core.UpdateOfferingJob;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IDependencyExtender;
import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.IOfferingOrFix;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;

/**
 * The host's part, for one check: builds the job from the settings, evaluates the check class in
 * the started platform and prints the status. Settings (key=value; those marked * may repeat):
 * <pre>
 * job=install|update|modify|uninstall|rollback   offering=ID,VERSION   offering.name=NAME
 * offering.property.KEY=VALUE   updated=ID,VERSION (the installed offering an update replaces)
 * features=ID,...   prereq=true (the prerequisite phase)   agent=VERSION (the running agent)
 * profile.kind=KIND   profile.id=ID   profile.install=DIR   profile.eclipse=DIR   profile.os=OS
 * profile.32bit=true   data.KEY=VALUE   context.CONTEXT.KEY=VALUE   userdata.OFFERING:KEY=VALUE
 * installed=ID,VERSION[,FEATURE...] *   peer=JOB,ID,VERSION[,PROFILE] * (other jobs of the run)
 * resulting=ID,VERSION * (for a dependency extender)   library=NAME * (contributed to 014)
 * </pre>
 */
public class RunCheck {

	public static void main(String[] args) {
		try {
			run(args);
			// Exits with 0 after a printed status and with 1 after any throwable, so a caller can
			// tell a thrown failure from an ERROR status.
			System.exit(0);
		} catch (Throwable t) {
			// the platform's threads would keep the process alive
			t.printStackTrace();
			System.exit(1);
		}
	}

	private static void run(String[] args) throws Exception {
		Map<String, String> settings = new HashMap<String, String>();
		Map<String, List<String>> lists = new HashMap<String, List<String>>();
		// Starts at 1 because args[0] is the check class. The key ends at the first '=', so
		// data.a=b=c gives key data.a and value b=c. settings keeps the last value of a repeated
		// key, while lists keeps every value in order. An argument without '=' makes substring
		// throw.
		for (int i = 1; i < args.length; i++) {
			String key = args[i].substring(0, args[i].indexOf('='));
			String value = args[i].substring(key.length() + 1);
			settings.put(key, value);
			lists.computeIfAbsent(key, k -> new ArrayList<String>()).add(value);
		}
		// The platform must be running before contribute and newCheck, and the library bundles are
		// installed before any check class is loaded.
		CheckPlatform.start();
		for (String library : lists.getOrDefault("library", new ArrayList<String>()))
			CheckPlatform.contribute("offering.library." + library, "<extension point=\"com.ibm.imcc.check.Library32bit.32librarylistExtension\"><library id=\"" + library + "\"/></extension>");

		// The agent version defaults to 1.0.0, and the prerequisite flag is true only when prereq
		// reads true, in any letter case.
		Agent agent = new Agent(new Offering("com.ibm.cic.agent", "Installer", settings.getOrDefault("agent", "1.0.0")));
		agent.setCheckingPrerequisites(Boolean.parseBoolean(settings.get("prereq")));
		Profile profile = new Profile(settings.getOrDefault("profile.id", "profile"), settings.getOrDefault("profile.kind", "product"), settings.getOrDefault("profile.install", "/opt/product"));
		profile.setEclipseLocation(settings.getOrDefault("profile.eclipse", profile.getInstallLocation()));
		profile.setOS(settings.get("profile.os"));
		profile.set32bit(Boolean.parseBoolean(settings.get("profile.32bit")));
		// context.CONTEXT.KEY splits at the last dot, so context.a.b.c sets key c in context a.b.
		// userdata.OFFERING:KEY takes the offering id between the nine-character prefix and the
		// first colon and passes the key first to setOfferingUserData.
		for (Map.Entry<String, String> setting : settings.entrySet()) {
			String key = setting.getKey();
			if (key.startsWith("data."))
				profile.setData(key.substring(5), setting.getValue());
			else if (key.startsWith("context."))
				profile.setInstallContextProperty(key.substring(8, key.lastIndexOf('.')), key.substring(key.lastIndexOf('.') + 1), setting.getValue());
			else if (key.startsWith("userdata."))
				profile.setOfferingUserData(key.substring(key.indexOf(':') + 1), key.substring(9, key.indexOf(':')), setting.getValue());
		}
		// Each entry is ID,VERSION followed by optional feature ids, and the id doubles as the
		// name: installed=x,2.0,f1,f2 adds offering x 2.0 with features f1 and f2.
		for (String installed : lists.getOrDefault("installed", new ArrayList<String>())) {
			String[] fields = installed.split(",");
			profile.addInstalledOffering(new Offering(fields[0], fields[0], fields[1]), features(Arrays.copyOfRange(fields, 2, fields.length)));
		}

		// Without an offering setting, the job gets a null offering. offering.name rebuilds the
		// offering with the same id and version, and that must happen before the property loop so
		// the properties land on the final object.
		Offering offering = settings.containsKey("offering") ? offering(settings.get("offering")) : null;
		if (offering != null && settings.containsKey("offering.name"))
			offering = new Offering(offering.getIdentity().getId(), settings.get("offering.name"), offering.getVersion().toString());
		for (Map.Entry<String, String> setting : settings.entrySet()) {
			if (offering != null && setting.getKey().startsWith("offering.property."))
				offering.getProperties().setProperty(setting.getKey().substring(18), setting.getValue());
		}
		String kind = settings.getOrDefault("job", AgentJob.INSTALL);
		// Any updated setting makes an UpdateOfferingJob, and the job kind setting is then
		// ignored.
		AgentJob job = settings.containsKey("updated") ? new UpdateOfferingJob(offering, offering(settings.get("updated")), profile, agent) : new AgentJob(kind, offering, profile, agent);
		if (settings.containsKey("features"))
			job.setFeatures(features(settings.get("features").split(",")));
		// The evaluated job comes first in the job list, and its profile comes first among the
		// agent's profiles.
		List<IAgentJob> jobs = new ArrayList<IAgentJob>();
		List<Profile> profiles = new ArrayList<Profile>();
		jobs.add(job);
		profiles.add(profile);
		for (String peer : lists.getOrDefault("peer", new ArrayList<String>())) {
			String[] fields = peer.split(",");
			Profile peerProfile = profile;
			// A fourth field makes a separate profile of the same kind at the main install
			// location plus a dash and that name; without it, the peer shares the main profile.
			// For example, peer=install,x,1.0,p2 with /opt/product gives /opt/product-p2.
			if (fields.length > 3)
				profiles.add(peerProfile = new Profile(fields[3], profile.getProfileKind(), profile.getInstallLocation() + "-" + fields[3]));
			jobs.add(new AgentJob(fields[0], new Offering(fields[1], fields[1], fields[2]), peerProfile, agent));
		}
		job.setJobs(jobs.toArray(new IAgentJob[0]));
		agent.setProfiles(profiles.toArray(new Profile[0]));

		Object check = CheckPlatform.newCheck(args[0]);
		IStatus status;
		// A class that is neither an IDependencyExtender nor an ISelectionExpression throws a
		// ClassCastException here, and main then exits with 1.
		if (check instanceof IDependencyExtender) {
			List<IOfferingOrFix> resulting = new ArrayList<IOfferingOrFix>();
			for (String result : lists.getOrDefault("resulting", new ArrayList<String>()))
				resulting.add(offering(result));
			status = ((IDependencyExtender) check).validate(new DependencyValidationContext(profile, resulting.toArray(new IOfferingOrFix[0])));
		} else {
			status = ((ISelectionExpression) check).evaluate(job);
		}
		// Indexed by severity value, so OK is 0, INFO 1, WARNING 2, ERROR 4 and CANCEL 8; the
		// other slots match no IStatus severity constant.
		String[] severities = { "OK", "INFO", "WARNING", "", "ERROR", "", "", "", "CANCEL" };
		System.out.println(severities[status.getSeverity()] + " code=" + status.getCode() + " plugin=" + status.getPlugin() + " message=" + status.getMessage());
	}

	/**
	 * Wraps each id in a Feature; an empty id array gives an empty feature array.
	 */
	private static IFeature[] features(String[] ids) {
		IFeature[] features = new IFeature[ids.length];
		for (int i = 0; i < ids.length; i++)
			features[i] = new Feature(ids[i]);
		return features;
	}

	/**
	 * Parses ID,VERSION and reuses the id as the name; without a version field, fields[1] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Offering offering(String idAndVersion) {
		String[] fields = idAndVersion.split(",");
		return new Offering(fields[0], fields[0], fields[1]);
	}
}
