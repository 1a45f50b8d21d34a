/*
 * Decides whether an install job may go ahead, by reading the runtime version under the profile's
 * install location. evaluate adapts the context to a job, a profile and an agent, and returns OK
 * if any of them is missing, if the job is a rollback, if WAS.product is absent, or if its version
 * cannot be read. Before parsing, it writes a product.dtd file beside WAS.product. It then takes
 * the text of the first version element, removes the dots and compares the number with 6109. It
 * returns an ERROR status only when the version is higher and no feature with the ID
 * com.ibm.WSFPruntime is among the features the job installs or has installed.
 */
package com.ibm.check.was.version_6109;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IFeature;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class IBMCheckWASVersion implements ISelectionExpression {

    private final static String PLUGIN_ID = "com.ibm.check.was.version_6109"; //$NON-NLS-1$

    private final static int WASVERSION_6109 = 6109;

    private final static String WSFP_RUNTIME_FEATURE_ID = "com.ibm.WSFPruntime"; //$NON-NLS-1$

    /**
     * Appended to the profile's install location; getCurrentPath turns the backslashes into
     * slashes on systems other than Windows.
     */
    private static final String WAS_PRODUCT = "\\runtimes\\base_v61\\properties\\version\\WAS.product"; //$NON-NLS-1$

    private static final String PRODUCT_DTD = "\\runtimes\\base_v61\\properties\\version\\product.dtd"; //$NON-NLS-1$

    public IBMCheckWASVersion() {

    }

    public IStatus evaluate(EvaluationContext context) {

        IAdaptable adaptable = null;
        if (context instanceof IAdaptable) {

            adaptable = (IAdaptable) context;
        } else {

            return Status.OK_STATUS;
        }

        IAgentJob job = getAgentJob(context);
        if (job == null) {

            return Status.OK_STATUS;
        }
        // Rollbacks are never blocked by this check.
        if (job.isRollback()) {
            return Status.OK_STATUS;
        }

        IProfile profile = getProfile(adaptable);
        if (profile == null) {

            return Status.OK_STATUS;
        }

        IAgent agent = getAgent(adaptable);
        if (agent == null) {

            return Status.OK_STATUS;
        }

        File wasVersionFile = new File(profile.getInstallLocation()
                + getCurrentPath(WAS_PRODUCT));// WAS.product

        // Without WAS.product there is no version to compare, so the job is allowed.
        if (wasVersionFile.exists()) {

            // Rewrites product.dtd beside WAS.product before parsing; a write failure is only
            // printed, the file is closed either way, and the version check still runs.
            try (BufferedWriter out = new BufferedWriter(new FileWriter(profile
                        .getInstallLocation()
                        + getCurrentPath(PRODUCT_DTD)))) {

                out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"); //$NON-NLS-1$
                out
                        .write(
                                "<!-- Copyright IBM Corp. This is the DTD For the WebSphere product version data files that contain product installation information. -->"); //$NON-NLS-1$
                out
                        .write("<!ELEMENT product (id, version, build-info)>"); //$NON-NLS-1$
                out.write("<!ATTLIST product name CDATA #REQUIRED>"); //$NON-NLS-1$
                out.write("<!ELEMENT version (#PCDATA)>"); //$NON-NLS-1$
                out.write("<!ELEMENT id (#PCDATA)>"); //$NON-NLS-1$
                out.write("<!ELEMENT build-info EMPTY>"); //$NON-NLS-1$
                out
                        .write("<!ATTLIST build-info date CDATA #REQUIRED level CDATA #REQUIRED>"); //$NON-NLS-1$

                out.write("");

            } catch (IOException e) {

                e.printStackTrace();
            }

            int currentWASVersion = 0;

            String wasVersion = getWASVersion(wasVersionFile);
            if (wasVersion == null) {

                return Status.OK_STATUS;
            }

            try {

                currentWASVersion = Integer.parseInt(wasVersion.replaceAll("\\.", ""));
            } catch (NumberFormatException e) {

                return Status.OK_STATUS;
            }

            // The test is strictly greater, so version 6109 itself is accepted.
            if (currentWASVersion > WASVERSION_6109) {

                if (isWSFP6109Installed(job, agent, profile)) {

                    return Status.OK_STATUS;
                }

                // Error code 1; the message text comes from the messages resource bundle through
                // Messages.
                return new Status(IStatus.ERROR, PLUGIN_ID,
                        1, Messages.WASVERSION_greater_6109, null);
            }

            return Status.OK_STATUS;
        } else {

            return Status.OK_STATUS;
        }
    }

    /**
     * Returns the path - depending on the OS
     * @param currentString the current String to convert
     * @return the converted String
     */
    private String getCurrentPath(String currentString) {

        // Platform.getOS reports "win32" on Windows. Elsewhere each backslash becomes a slash, so
        // "\runtimes\base_v61" turns into "/runtimes/base_v61".
        if ("win32".equals(Platform.getOS())) {

            return currentString;
        } else {

            return currentString.replaceAll("\\\\", "/");
        }
    }

    /**
     * Returns null when the context gives no adapter or gives one that is not a profile.
     */
    private IProfile getProfile(IAdaptable adaptable) {

        Object adapter = adaptable.getAdapter(IProfile.class);
        if (!(adapter instanceof IProfile))
            return null;
        return (IProfile) adapter;
    }

    /**
     * Every parse failure returns null, and evaluate treats that as a pass.
     */
    private String getWASVersion(File file) {

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try {

            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        } catch (ParserConfigurationException e) {

            // feature not supported by this parser; parse with its defaults
        }
        try {

            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(file);
            // Normalizing merges adjacent text nodes, so the first child of the version element
            // holds its whole text.
            doc.getDocumentElement().normalize();
            // Only the first version element in document order is read.
            NodeList listOfVersion = doc.getElementsByTagName("version");
            Element versionElement = (Element) listOfVersion.item(0);
            // No version element, or an empty one, gives null too.
            if (versionElement == null || versionElement.getFirstChild() == null)
                return null;
            NodeList textList = versionElement.getChildNodes();

            // Trimming drops surrounding whitespace, which parseInt would otherwise reject.
            return textList.item(0).getNodeValue().trim();

        } catch (ParserConfigurationException e) {

            return null;
        } catch (SAXException e) {

            return null;
        } catch (IOException e) {

            return null;
        }
    }

    /**
     * Returns null unless the evaluation context is itself the agent job.
     */
    private IAgentJob getAgentJob(EvaluationContext context) {

        if (!(context instanceof IAgentJob))
            return null;
        return (IAgentJob) context;
    }

    private IAgent getAgent(IAdaptable adaptable) {

        Object adapter = adaptable.getAdapter(IAgent.class);
        if (!(adapter instanceof IAgent)) {

            return null;
        }
        return (IAgent) adapter;
    }

    /**
     * For an update, job.getFeaturesArray supplies the features the job will install. Otherwise
     * the agent lists the features already installed in this profile for the job's offering. Any
     * exception thrown while reading IDs counts as not installed, and that includes a null array
     * or a null identity.
     */
    private boolean isWSFP6109Installed(final IAgentJob job,
            final IAgent agent, final IProfile profile) {

        final IFeature[] featuresInstalled;
        if (job.isUpdate())// must check to see what *will* be installed
            featuresInstalled = job.getFeaturesArray();
        else
            {

            featuresInstalled = agent.getInstalledFeatures(profile, job
                    .getOffering());
            }

        try {

            for (int i = 0; i < featuresInstalled.length; i++) {

                final String currentFeature = featuresInstalled[i]
                        .getIdentity().getId();

                if (currentFeature != null ) {

                    if(WSFP_RUNTIME_FEATURE_ID.equals(currentFeature))
                        return true;
                }
            }
        } catch (Exception e) {

            return false;
        }

       return false;
    }
}
