/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.system.configuration.api;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the configuration from the plain file that the system property "osbp.configuration" names:
 * "[Section]" lines, then "Key = value" lines; a line that starts with white space continues the
 * value before it on a new line. A missing file or entry gives the default.
 */
public class ConfigurationServiceBinder {

	public static final String CONFIGURATION_FILE_PROPERTY = "osbp.configuration";

	private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationServiceBinder.class);

	public static String getConfigurationString(String section, String key, String defaultValue) {
		String value = read().get(section + "/" + key);
		return value == null ? defaultValue : value;
	}

	public static String getConfigurationTextblock(String section, String key, String defaultValue) {
		return getConfigurationString(section, key, defaultValue);
	}

	/** The template in the section of that name (keys "Subject" and "Body"), else the default. */
	public static EmailTemplate getEmailTemplateConfiguration(String name, EmailTemplate defaultTemplate) {
		Map<String, String> entries = read();
		if (!entries.containsKey(name + "/Subject") && !entries.containsKey(name + "/Body")) {
			return defaultTemplate;
		}
		EmailTemplate template = new EmailTemplate();
		template.setLocaleTag(defaultTemplate.getLocaleTag());
		template.setSubject(entries.getOrDefault(name + "/Subject", defaultTemplate.getSubject()));
		template.setBody(entries.getOrDefault(name + "/Body", defaultTemplate.getBody()));
		return template;
	}

	private static Map<String, String> read() {
		Map<String, String> entries = new HashMap<>();
		String file = System.getProperty(CONFIGURATION_FILE_PROPERTY);
		if (file == null || !Files.isReadable(Path.of(file))) {
			return entries;
		}
		try {
			List<String> lines = Files.readAllLines(Path.of(file), StandardCharsets.UTF_8);
			String section = "";
			String lastKey = null;
			for (String line : lines) {
				if (!line.isEmpty() && Character.isWhitespace(line.charAt(0)) && lastKey != null && !line.isBlank()) {
					entries.put(lastKey, entries.get(lastKey) + "\n" + line.trim());
				} else if (line.trim().startsWith("[") && line.trim().endsWith("]")) {
					section = line.trim().substring(1, line.trim().length() - 1).trim();
					lastKey = null;
				} else if (line.contains("=") && !line.trim().startsWith("#")) {
					int split = line.indexOf("=");
					lastKey = section + "/" + line.substring(0, split).trim();
					entries.put(lastKey, line.substring(split + 1).trim());
				}
			}
		} catch (IOException e) {
			LOGGER.error("Configuration {} could not be read", file, e);
		}
		return entries;
	}
}
