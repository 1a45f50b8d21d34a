package testsupport;

import com.ibm.cic.agent.core.Agent;
import com.ibm.cic.agent.core.AgentJob;
import com.ibm.cic.agent.core.Offering;
import com.ibm.cic.agent.core.Profile;
import com.ibm.cic.common.core.model.ISelectionExpression;
import com.ibm.cic.common.core.model.ISelectionExpression.EvaluationContext;

import example.CheckPlatform;

import java.io.File;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Assertions;

/** Does what the installer agent does for a check: builds its job and evaluates it in the platform. */
public class Host {

	/** A check made from its bundle in the started platform. */
	@SuppressWarnings("unchecked")
	public static <T> T check(String className) throws Exception {
		return (T) CheckPlatform.newCheck(className);
	}

	public static IStatus evaluate(String className, EvaluationContext context) throws Exception {
		return Host.<ISelectionExpression>check(className).evaluate(context);
	}

	public static Profile profile(String kind, String installLocation) {
		return new Profile("profile", kind, installLocation);
	}

	/** A job of the given kind on a new agent that holds the profile. */
	public static AgentJob job(String kind, Offering offering, Profile profile) {
		return new AgentJob(kind, offering, profile, agent(profile));
	}

	public static Agent agent(Profile... profiles) {
		Agent agent = new Agent(new Offering("com.ibm.cic.agent", "Installer", "1.0.0"));
		agent.setProfiles(profiles);
		return agent;
	}

	/**
	 * The check passes an update of the product at install, gives ERROR with the message while a
	 * process runs from the executable (a path below install), and passes again once it stopped.
	 */
	public static void assertBlockedWhileRunning(String className, File install, String executable, String message) throws Exception {
		AgentJob job = job(AgentJob.UPDATE, new Offering("o", "O", "1.0.0"), profile("product", install.getPath()));
		Assertions.assertEquals(IStatus.OK, evaluate(className, job).getSeverity());
		try (Running running = Running.from(new File(install, executable))) {
			IStatus status = evaluate(className, job);
			Assertions.assertEquals(IStatus.ERROR, status.getSeverity());
			Assertions.assertEquals(message, status.getMessage());
		}
		Assertions.assertEquals(IStatus.OK, evaluate(className, job).getSeverity());
	}
}
