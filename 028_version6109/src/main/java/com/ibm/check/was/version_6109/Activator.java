package com.ibm.check.was.version_6109;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Activator for the com.ibm.check.was.version_6109 bundle.
 */
public class Activator implements BundleActivator {

    /**
     * Constructor for Activator.
     */
    public Activator() {
    }

    /**
     * @see BundleActivator#start(BundleContext)
     */
    public void start(BundleContext context) throws Exception {
    }

    /**
     * @see BundleActivator#stop(BundleContext)
     */
    public void stop(BundleContext context) throws Exception {
    }

}
