/*
 * Stand-in for the configuration file generator of the platform's configuration tools (a
 * product not available here). It copies each template to its output file, replacing the
 * placeholders ${keystore}, ${url}, ${appName}, ${logLevel} and ${installLocation} by the given
 * values (an empty string where a value is not given).
 */
package com.ralnoro.report.config;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the services configuration file and the login configuration file from their
 * templates, filling in the keystore, the deployment URL and the application name.
 */
public class ConfigBuilder
{
	/**
	 * @param servicesTemplate the services configuration template
	 * @param servicesFile the services configuration file to write
	 * @param loginTemplate the login configuration template
	 * @param loginFile the login configuration file to write
	 * @param keystore the keystore
	 * @param url the deployment URL
	 * @param appName the application name
	 */
	public static void generateFiles(String servicesTemplate, String servicesFile, String loginTemplate, String loginFile, String keystore, String url, String appName) throws IOException
	{
		generateFiles(servicesTemplate, servicesFile, loginTemplate, loginFile, keystore, url, appName, null, null);
	}

	/**
	 * As the seven-argument form, also filling in the log level and the install location.
	 * @param logLevel the log level
	 * @param installLocation the install location
	 */
	public static void generateFiles(String servicesTemplate, String servicesFile, String loginTemplate, String loginFile, String keystore, String url, String appName, String logLevel, String installLocation) throws IOException
	{
		String[][] values = { { "keystore", keystore }, { "url", url }, { "appName", appName }, { "logLevel", logLevel }, { "installLocation", installLocation } };
		generateFile(servicesTemplate, servicesFile, values);
		generateFile(loginTemplate, loginFile, values);
	}

	/**
	 * Writes the template to the output file with the placeholders replaced.
	 */
	private static void generateFile(String template, String output, String[][] values) throws IOException
	{
		InputStream in = new FileInputStream(template);
		String text;
		try
		{
			text = new String(in.readAllBytes(), "UTF-8");
		}
		finally
		{
			in.close();
		}
		StringBuffer sb = new StringBuffer(text);
		for (int i = 0; i < values.length; i++)
		{
			String placeholder = "${" + values[i][0] + "}";
			String value = values[i][1] == null ? "" : values[i][1];
			for (int at = sb.indexOf(placeholder); at >= 0; at = sb.indexOf(placeholder, at + value.length()))
				sb.replace(at, at + placeholder.length(), value);
		}
		OutputStream out = new FileOutputStream(output);
		try
		{
			out.write(sb.toString().getBytes("UTF-8"));
		}
		finally
		{
			out.close();
		}
	}
}
