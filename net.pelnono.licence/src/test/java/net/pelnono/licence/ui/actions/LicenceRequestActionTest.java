/*
 * Runs the licence request handler against an in-process GreenMail SMTP server on a dynamic port,
 * and inspects what that server receives. Before each test a configuration file points mail at the
 * server and names the administrator and the request recipient. It also adds a German-locale
 * template whose # placeholders the handler fills. The dialog helper puts the licence DTO as the
 * main bean, the requesting user and an executor into a context. request invokes @Execute and
 * returns the single message received. The tests vary the user's locale, the licence's recipient
 * address and its validity.
 */
package net.pelnono.licence.ui.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import net.pelnono.licence.base.dtos.ApplicationLicenceDto;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.osbp.ecview.core.common.context.IViewContext;
import org.eclipse.osbp.ecview.core.common.context.ViewContext;
import org.eclipse.osbp.system.configuration.api.ConfigurationServiceBinder;
import org.eclipse.osbp.ui.api.user.IUser;
import org.eclipse.osbp.ui.api.user.User;
import org.eclipse.osbp.vaaclipse.api.VaadinExecutorService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

/** The dialog's licence is requested by e-mail. */
class LicenceRequestActionTest {

	@RegisterExtension
	static GreenMailExtension mail = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort());

	@TempDir
	Path folder;

	/**
	 * A fresh licence per test instance, filled in configure. The handler sees this same object as
	 * its main bean, so changes made in a test reach it.
	 */
	ApplicationLicenceDto licence = new ApplicationLicenceDto();

	@BeforeEach
	void configure() throws Exception {
		Path configuration = folder.resolve("licence.conf");
		// The template body goes on in an indented line. The German test expects that line joined
		// to the body with its indentation dropped.
		Files.writeString(configuration, "[Email]\nSMTP Host = " + mail.getSmtp().getBindTo() + "\nSMTP Port = " + mail.getSmtp().getPort()
				+ "\nAdministrator Email Address = admin@customer.example\nLicence Request Recipient = sales@vendor.example\n"
				+ "[Licencerequest-de_DE]\nSubject = Lizenzanfrage #CUSTOMERNR#\nBody = Von #USERNAME#:\n  #LICENCESTRING#\n");
		System.setProperty(ConfigurationServiceBinder.CONFIGURATION_FILE_PROPERTY, configuration.toString());
		licence.setCustomerNumber("4711");
		licence.setComputerName("PC1");
		// Set directly rather than derived by the service; the mail bodies must contain this
		// string.
		licence.setLicenceString("4711#PC1#2030-01-31#1.0.0");
		licence.setSoftwareVersion("1.0.0");
		licence.setLicenceRecipientEmail("it@customer.example");
	}

	IEclipseContext dialog(IUser user) {
		ViewContext viewContext = new ViewContext();
		viewContext.setBean("main", licence);
		IEclipseContext context = EclipseContextFactory.create();
		context.set(IViewContext.class, viewContext);
		context.set(IUser.class, user);
		context.set(VaadinExecutorService.class, new VaadinExecutorService());
		return context;
	}

	MimeMessage request(IUser user) throws Exception {
		// The received messages are read as soon as @Execute returns, so the send has to be
		// complete by then.
		ContextInjectionFactory.invoke(new LicenceRequestAction(), Execute.class, dialog(user));
		MimeMessage[] received = mail.getReceivedMessages();
		// Counts distinct Message-IDs, because the server keeps one copy per delivered recipient;
		// exactly one distinct message must arrive.
		assertEquals(1, Arrays.stream(received).map(m -> {
			try {
				return m.getMessageID();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}).distinct().count());
		return received[0];
	}

	static String cc(MimeMessage message) throws Exception {
		// Comma-joined CC addresses in header order, for comparing with one expected string.
		return Arrays.stream(message.getRecipients(Message.RecipientType.CC)).map(Object::toString).collect(Collectors.joining(","));
	}

	@Test
	void theRequestIsMailedToTheSellerWithCopies() throws Exception {
		MimeMessage message = request(new User("Anna", "anna@customer.example", Locale.ENGLISH, false));
		assertEquals("sales@vendor.example", message.getRecipients(Message.RecipientType.TO)[0].toString());
		// The copies go to the configured administrator, then the licence's recipient, then the
		// requesting user.
		assertEquals("admin@customer.example,it@customer.example,anna@customer.example", cc(message));
		// Without a template for the user's locale, the default subject carries the customer
		// number and the quoted computer name.
		assertEquals("Licencerequest from Customer 4711 - 'PC1'", message.getSubject());
		String body = (String) message.getContent();
		// The user's address appears between entity-escaped brackets. The licence string and the
		// recipient address must also be in the body.
		assertTrue(body.contains("requested by Anna &gt;anna@customer.example&lt;") && body.contains("4711#PC1#2030-01-31#1.0.0")
				&& body.contains("Please send licence to it@customer.example"), body);
	}

	@Test
	void aTemplateForTheUsersLocaleReplacesTheDefault() throws Exception {
		MimeMessage message = request(new User("Anna", "anna@customer.example", Locale.GERMANY, false));
		// #CUSTOMERNR# becomes the customer number. The body's line breaks are normalised to LF
		// before comparing, because mail transport uses CRLF.
		assertEquals("Lizenzanfrage 4711", message.getSubject());
		assertEquals("Von Anna:\n4711#PC1#2030-01-31#1.0.0", ((String) message.getContent()).replace("\r\n", "\n").trim());
	}

	@Test
	void copiesGoOnlyToAValidRecipientAndToAUserOtherThanTheAdministrator() throws Exception {
		// A recipient that is not an address is left out of the copies. A requesting user who has
		// the administrator's address is not copied a second time, leaving the administrator
		// alone.
		licence.setLicenceRecipientEmail("it department");
		assertEquals("admin@customer.example", cc(request(new User("Admin", "admin@customer.example", Locale.ENGLISH, true))));
	}

	@Test
	void theRequestIsEnabledOnlyForAValidLicence() {
		IEclipseContext context = dialog(new User("Anna", "anna@customer.example", Locale.ENGLISH, false));
		// A validity of the current moment already refuses the request, and it stays refused after
		// the recipient address is cleared too.
		licence.setValidUntil(new java.util.Date());
		assertFalse((Boolean) ContextInjectionFactory.invoke(new LicenceRequestAction(), CanExecute.class, context));
		licence.setLicenceRecipientEmail(null);
		assertFalse((Boolean) ContextInjectionFactory.invoke(new LicenceRequestAction(), CanExecute.class, context));
	}
}
