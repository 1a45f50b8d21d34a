package example;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.net.URL;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.apache.felix.atomos.Atomos;
import org.eclipse.core.runtime.FileLocator;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.wiring.BundleRevision;

/**
 * Starts the OSGi platform the way the installer agent does, with every bundle on the class path
 * installed (the runtime, the stand-in host and the plug-ins), and hands out checks from their bundles.
 * Framework settings such as osgi.os and osgi.arch are read from the system properties.
 */
public class CheckPlatform {

	private static Framework framework;

	/** Starts the platform once for this process. */
	public static synchronized BundleContext start() throws Exception {
		if (framework == null) {
			Path storage = Files.createTempDirectory("check-platform");
			Map<String, String> config = new HashMap<String, String>();
			config.put("osgi.framework.useSystemProperties", "true");
			config.put(Constants.FRAMEWORK_STORAGE, storage.toString());
			config.put(Atomos.ATOMOS_CONTENT_START, "false");
			framework = Atomos.newAtomos(config).newFramework(config);
			framework.start();
			// the runtime's bundles first: the plug-ins' activators use it
			for (boolean runtime : new boolean[] { true, false }) {
				for (Bundle bundle : framework.getBundleContext().getBundles()) {
					boolean fragment = (bundle.adapt(BundleRevision.class).getTypes() & BundleRevision.TYPE_FRAGMENT) != 0;
					if (!fragment && bundle.getSymbolicName().startsWith("org.") == runtime)
						bundle.start();
				}
			}
			// the agent keeps its plug-ins (the bundles that use it) unpacked: their files lie in the bundle's root folder
			for (Bundle bundle : framework.getBundleContext().getBundles()) {
				String required = bundle.getHeaders().get(Constants.REQUIRE_BUNDLE);
				Enumeration<URL> entries = required != null && required.contains("com.ibm.cic.agent.core") ? bundle.findEntries("/", null, true) : null;
				while (entries != null && entries.hasMoreElements())
					FileLocator.toFileURL(entries.nextElement());
			}
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				try {
					framework.stop();
					framework.waitForStop(10000);
					try (Stream<Path> files = Files.walk(storage)) {
						files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
					}
				} catch (Exception e) {
					// the process ends anyway
				}
			}));
		}
		return framework.getBundleContext();
	}

	/** Makes a new instance of a check class, loaded from the bundle that holds it. */
	public static Object newCheck(String className) throws Exception {
		for (Bundle bundle : start().getBundles()) {
			if (bundle.getEntry(className.replace('.', '/') + ".class") != null)
				return bundle.loadClass(className).getDeclaredConstructor().newInstance();
		}
		throw new ClassNotFoundException(className);
	}

	/**
	 * Installs a bundle, as an offering brings one, whose plugin.xml holds the given extensions
	 * (the content of its plugin element). Uninstalling it takes them away again.
	 */
	public static Bundle contribute(String name, String extensions) throws Exception {
		Manifest manifest = new Manifest();
		Attributes headers = manifest.getMainAttributes();
		headers.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		headers.putValue(Constants.BUNDLE_MANIFESTVERSION, "2");
		headers.putValue(Constants.BUNDLE_SYMBOLICNAME, name + ";singleton:=true");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (JarOutputStream jar = new JarOutputStream(bytes, manifest)) {
			jar.putNextEntry(new JarEntry("plugin.xml"));
			jar.write(("<?xml version=\"1.0\"?>\n<plugin>" + extensions + "</plugin>").getBytes(StandardCharsets.UTF_8));
		}
		Bundle bundle = start().installBundle(name, new ByteArrayInputStream(bytes.toByteArray()));
		bundle.start();
		return bundle;
	}
}
