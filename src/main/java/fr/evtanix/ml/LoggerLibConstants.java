/*
 * Name and version strings for the library; LoggerLib.getVersion adds a "-SNAPSHOT" suffix to the
 * version.
 */
package fr.evtanix.ml;

public class LoggerLibConstants {

	public static final String API_NAME = "ML-LoggerLib";
    public static final String API_VERSION = "0.0.00.10";

}
