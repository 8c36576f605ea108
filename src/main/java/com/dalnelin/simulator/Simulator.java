/*
 * Works out a build version string at startup, prints it, then passes the command-line arguments
 * to the deployment manager. The version comes from a simulator-version.txt resource (first line
 * is the version, second is the date), or from a class-path entry whose path contains "debug", or
 * from a fixed fallback text. getVersion returns whatever the most recent logVersion call stored.
 */
package com.dalnelin.simulator;

import com.dalnelin.simulator.deployment.DeploymentManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Simulator main class.
 *
 * <pre>
 * Usage: java Simulator
 * </pre>
 */
public class Simulator {

	/**
	 * Written only by logVersion, so it stays null until main has run and getVersion returns null
	 * before that.
	 */
	private static String versionStr_ = null;

	/**
	 * Get build information.
	 * 
	 * @return build string
	 */
	public static String getVersion() {
		return versionStr_;
	}

	/**
	 * Main program.
	 * 
	 * @param args command line params
	 */
	public static void main(String[] args) {
		try {
			// The version is resolved before deployment starts, so getVersion already has a value
			// while the deployment manager runs.
			logVersion();
			DeploymentManager.startDeploymentManager(args);
		} catch (Exception ex) {
			// An exception from either step is printed here and main simply returns.
			ex.printStackTrace();
		}
	}

	private static void logVersion() throws Exception {
		versionStr_ = null;
		Object o = new Object();
		// Object is loaded by the bootstrap loader, whose getClassLoader result is null on
		// standard JVMs, so the class-path scan in the else branch is the usual route.
		ClassLoader ldr = o.getClass().getClassLoader();
		if (ldr != null) {
			InputStream is = ldr.getResourceAsStream("simulator-version.txt");
			if (is == null) {
				// The resource is absent here, so the first class-path entry containing "debug"
				// names the build instead.
				String cp = System.getProperty("java.class.path");
				StringTokenizer tok = new StringTokenizer(cp, File.pathSeparator);
				while (tok.hasMoreTokens()) {
					cp = tok.nextToken();
					if (cp.indexOf("debug") != -1) {
						versionStr_ = "build from " + cp;
						break;
					}
				}
			} else {
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String version = br.readLine();
				String date = br.readLine();
				br.close();
				// A file with fewer than two lines gives null for the missing part, e.g. "1.2 -
				// null".
				versionStr_ = version + " - " + date;
			}
		} else {
			String cp = System.getProperty("java.class.path");
			StringTokenizer tok = new StringTokenizer(cp, File.pathSeparator);
			// The null check ends the scan as soon as a jar entry or a debug entry has produced a
			// version.
			while (tok.hasMoreTokens() && (versionStr_ == null)) {
				cp = tok.nextToken();
				if (cp.indexOf("simulator.jar") != -1) {
					File f = new File(cp);
					if (f.exists()) {
						// Opens the jar as a zip and walks its entries looking for the version
						// file.
						ZipInputStream zis = new ZipInputStream(new FileInputStream(f));
						ZipEntry ze;
						while ((ze = zis.getNextEntry()) != null)
							if (ze.getName().equals("simulator-version.txt")) {
								BufferedReader br = new BufferedReader(new InputStreamReader(zis));
								String version = br.readLine();
								String date = br.readLine();
								br.close();
								// Closing br also closed the underlying zis, so nulling it skips
								// the second close below.
								zis = null;
								versionStr_ = version + " - " + date;
								break;
							}
						if (zis != null)
							zis.close();
					}
				} else if (cp.indexOf("debug") != -1) {
					versionStr_ = "build from " + cp;
				}
			}
		}
		// Reached when no resource, jar entry or debug path supplied a version.
		if (versionStr_ == null)
			versionStr_ = "build from local build directory";
		System.out.println(" *** Simulator Version: " + versionStr_ + " ***");
	}

}
