/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.utils.email.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.eclipse.osbp.system.configuration.api.ConfigurationServiceBinder;
import org.eclipse.osbp.system.configuration.api.EmailTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A mail built from a template: every #KEY# in subject and body is replaced by its value. It is
 * sent over SMTP to the host and port of the configuration's "Email" section ("SMTP Host",
 * default localhost; "SMTP Port", default 25), from its "Sender Email Address".
 */
public class Email {

	private static final Logger LOGGER = LoggerFactory.getLogger(Email.class);

	private final String subject;
	private final String body;
	private String to;
	private final List<String> cc = new ArrayList<>();

	public Email(EmailTemplate template, Map<String, String> values) {
		String s = template.getSubject() == null ? "" : template.getSubject();
		String b = template.getBody() == null ? "" : template.getBody();
		for (Map.Entry<String, String> value : values.entrySet()) {
			String replacement = value.getValue() == null ? "" : value.getValue();
			s = s.replace("#" + value.getKey() + "#", replacement);
			b = b.replace("#" + value.getKey() + "#", replacement);
		}
		this.subject = s;
		this.body = b;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/** Adds a copy recipient each time it is called. */
	public void setCc(String cc) {
		this.cc.add(cc);
	}

	public Boolean send() {
		Properties properties = new Properties();
		properties.put("mail.smtp.host", ConfigurationServiceBinder.getConfigurationString("Email", "SMTP Host", "localhost"));
		properties.put("mail.smtp.port", ConfigurationServiceBinder.getConfigurationString("Email", "SMTP Port", "25"));
		try {
			MimeMessage message = new MimeMessage(Session.getInstance(properties));
			message.setFrom(new InternetAddress(ConfigurationServiceBinder.getConfigurationString("Email", "Sender Email Address", "licence@localhost")));
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
			for (String copy : cc) {
				message.addRecipients(Message.RecipientType.CC, InternetAddress.parse(copy));
			}
			message.setSubject(subject, "UTF-8");
			message.setContent(body, "text/html; charset=UTF-8");
			Transport.send(message);
			return true;
		} catch (MessagingException e) {
			LOGGER.error("Mail \"{}\" to {} could not be sent", subject, to, e);
			return false;
		}
	}
}
