/*
 * Signs and verifies software licences held in ApplicationLicenceDto objects with ECDSA over
 * SHA-384. getLocalLicenceAsString flattens a licence into a '#'-separated canonical string.
 * enhanceWithSerialAndKey signs that string with a private key from configuration and stores both
 * the string and its Base64 signature on the DTO. checkLicence rebuilds the same string and
 * verifies the stored check code with the public key of a configured or built-in X.509
 * certificate; it also checks the licensed computer names and the expiry time.
 * checkForValidLincence finds the licenced-component records of a component and asks checkLicence
 * about each record's licence.
 */
package net.pelnono.licence;

import com.vaadin.ui.UI;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.LockModeType;

import net.pelnono.licence.base.dtos.ApplicationLicenceDto;
import net.pelnono.licence.base.dtos.LicencedComponentDto;

import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.osbp.dsl.common.datatypes.IDto;
import org.eclipse.osbp.dsl.dto.lib.impl.DtoServiceAccess;
import org.eclipse.osbp.jpa.services.Query;
import org.eclipse.osbp.jpa.services.filters.LCompare;
import org.eclipse.osbp.licence.api.ILicenceService;
import org.eclipse.osbp.licence.api.LicenceCheckResult;
import org.eclipse.osbp.licence.api.datatypes.LicencableComponent;
import org.eclipse.osbp.runtime.common.filter.IDTOService;
import org.eclipse.osbp.system.configuration.api.ConfigurationServiceBinder;
import org.eclipse.osbp.ui.api.metadata.IDSLMetadataService;
import org.eclipse.osbp.vaaclipse.addons.app.VaadinE4Application;
import org.osgi.framework.Bundle;
import org.osgi.framework.Version;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ReferenceCardinality;
import org.osgi.service.component.annotations.ReferencePolicy;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registered as an OSGi declarative services component offering ILicenceService; most helpers are
 * static, so signing works without an instance.
 */
@Component
public class LicenceService implements ILicenceService {

	protected final static Logger LOGGER = LoggerFactory.getLogger(LicenceService.class);
	/**
	 * Set and cleared by the OSGi bind and unbind methods below, so it is null whenever the
	 * service is unbound.
	 */
	private static IDSLMetadataService dslMetadataService;



	/**
	 * Key algorithm passed to KeyFactory when the PKCS#8 private key is rebuilt from
	 * configuration.
	 */
	protected final static String ENCRYPTION_ALGORITHM_TYPE = "EC";

	/**
	 * Used by both signer and verifier; a check code only verifies when both sides use this same
	 * algorithm.
	 */
	protected final static String SIGNATURE_ALGORITHM = "SHA384WithECDSA";

	// this default value will be used, if no other value is configured
	// the private key must be copied in the configuration with name "LicenceGenerationPrivateKey"
	protected static String DEFAULT_PUBLIC_KEY_CERTIFICATE = "-----BEGIN CERTIFICATE-----\n"
			+ "MIIBTjCB1aADAgECAgRjd3pNMAoGCCqGSM49BAMDMBExDzANBgNVBAMMBmxpemVu\n"
			+ "ejAeFw0yMjExMTgxMjI3NTdaFw0yMzExMTgxMjI3NTdaMBExDzANBgNVBAMMBmxp\n"
			+ "emVuejB2MBAGByqGSM49AgEGBSuBBAAiA2IABAUrgKWFFtX/Edd3TV6vpsjbCXv/\n"
			+ "xPtxHLq/F/b8C/wg4kxdx2w9cTXgOcfevszCAMx3qxxdazEhAk4q5ERBAsD1v2kn\n"
			+ "nznZz05r0WyAjCS79MCNGzyCweV73KWj7xLdWDAKBggqhkjOPQQDAwNoADBlAjA5\n"
			+ "m7aHNgnZjDfmegDakQHhS+0k8zm029oElvzsV0Eq33fVxeLLhlycJjzAVvYMFZYC\n"
			+ "MQCD8mwLazMosZt0xhl/A1//6kZ5MWfvzSvv7wlrxJ/x3tjO5JBjgDHQFCkI1hIg\n"
			+ "E1Y=\n"
			+ "-----END CERTIFICATE-----";



	// Cache already created verifiers here.
	private static Map<String, Signature> verifiers = new HashMap<>();



	/**
	 * Mandatory static reference: the component only activates once a metadata service is bound,
	 * and it is reactivated rather than updated when that service changes.
	 */
	@Reference(cardinality = ReferenceCardinality.MANDATORY, policy = ReferencePolicy.STATIC)
	synchronized public static void bindDSLMetadataService(IDSLMetadataService dslMetadataService) {
		LOGGER.debug("bindDSLMetadataService {}", dslMetadataService);
		LicenceService.dslMetadataService = dslMetadataService;
	}

	synchronized public static void unbindDSLMetadataService(IDSLMetadataService dslMetadataService) {
		LOGGER.debug("unbindDSLMetadataService {}", dslMetadataService);
		LicenceService.dslMetadataService = null;
	}

	/**
	 * Returns null between an unbind and the next bind.
	 */
	public static IDSLMetadataService getMetadataService() {
		return dslMetadataService;
	}



	// fill dto with signature
	public static void enhanceWithSerialAndKey(ApplicationLicenceDto licence) {
		// The unsigned canonical string is stored even when no signer can be built, and in that
		// case the check code is left as it was.
		String encodedLicence = getLocalLicenceAsString(licence);
		licence.setLicenceString(encodedLicence);

		// A fresh signer is built for each call from the configured private key; null means the
		// key was missing or rejected, which has already been logged.
		Signature signer = createSigner();
		if (signer != null) {
			try {
				// getBytes() uses the platform default charset, the same call checkLicence makes
				// before verifying, so both sides feed the same bytes on one platform.
				signer.update(encodedLicence.getBytes());
				byte[] signature = signer.sign();
				String signatureString = Base64.getEncoder().encodeToString(signature);
				licence.setCheckCode(signatureString);
			} catch (SignatureException e) {
				LOGGER.error("Signature for licence {} could not be computed!", encodedLicence, e);
			}
		}
	}


	/**
	 * Returns true when at least one matching licenced-component record has a licence for which
	 * checkLicence reports a valid result; with no matching records the result stays false and an
	 * error is logged.
	 */
	public boolean checkForValidLincence(LicencableComponent component) {
		boolean result = false;

		IDTOService<LicencedComponentDto> licencedComponentsDtoService = DtoServiceAccess.getService(LicencedComponentDto.class);
		Query query = new Query(new LCompare.Equal("component", component));
		// The query runs in the context of the current Vaadin UI and takes no lock.
		Collection<LicencedComponentDto> componentsMatches = licencedComponentsDtoService.find(query, UI.getCurrent(), LockModeType.NONE);
		for (LicencedComponentDto dto : componentsMatches) {
			List<LicenceCheckResult> checkResult = checkLicence(dto.getLicence());
			for (LicenceCheckResult r : checkResult) {
				result = result || r.isValid();
			}
		}

		if (!result)
			LOGGER.error("Component {} is not licenced!", component.name());

		return result;
	}

	/**
	 * Each failed check adds its own entry: a computer-name mismatch adds a WARNING, while an
	 * expired validUntil and a failed signature each add an ERROR. An expired licence on the wrong
	 * computer therefore yields a WARNING and an ERROR, plus another ERROR if the check code also
	 * fails. Only when no entry was added is a single VALID entry with an empty message returned.
	 * The dto must be an ApplicationLicenceDto, or the cast fails.
	 */
	public List<LicenceCheckResult> checkLicence(IDto dto) {
		boolean result = false;
		String error = "";
		List<LicenceCheckResult> resultList = new ArrayList<>();

		ApplicationLicenceDto licence = (ApplicationLicenceDto) dto;

		// check licensed computer name
		String[] licensedComputers = licence.getComputerName().toUpperCase().split(","); // maybe multiple computers are seperated with a ","
		String currentComputer = getComputerName().toUpperCase();
		boolean bFound = false;
		for (int i = 0; i < licensedComputers.length; i++) {
			if (currentComputer.equals(licensedComputers[i].trim())) {
				bFound = true;
			} else {
				error = "wrongComputerName";
				LOGGER.warn("checkLicence(): {}, error: {}, currentComputer: {}, licensedComputer: {}", result, error, currentComputer, licensedComputers[i].trim());
			}
		}
		if (!bFound) {
			error = "wrongComputerName";
			resultList.add(new LicenceCheckResult(LicenceCheckResult.Status.WARNING, error));
		}
		// check licensed time
		if (licence.getValidUntil().before(Date.from(Instant.now()))) {
			error = "licenceTooOld";
			LOGGER.debug("checkLicence(): {}, error: {}", result, error);
			resultList.add(new LicenceCheckResult(LicenceCheckResult.Status.ERROR, error));
		}
		// check serialNumber
		String encodedLicence = getLicenceAsString(licence);
		Signature verifier = getVerifier();
		if (verifier == null) {
			error = "Verifier for licence checking could not be created!";
			LOGGER.error(error);
		} else {
			try {
				// the verifier is cached, so data is only fed when verify() follows and resets it
				if (licence.getCheckCode() != null) {
					byte[] checkCodeBytes = Base64.getDecoder().decode(licence.getCheckCode().getBytes());
					verifier.update(encodedLicence.getBytes());
					result = verifier.verify(checkCodeBytes);
				}
				// Result is still false both when no check code is stored and when the signature
				// does not match, and both cases report serialCheckValueWrong.
				if (!result) {
					error = "serialCheckValueWrong";
				}
			} catch (SignatureException e) {
				// This is the case of a signature that cannot be parsed, as opposed to one that
				// parses but does not match.
				error = "Verification of the licence failed! The check code seems to be in a wrong format.";
				LOGGER.error(error, e);
			}
		}

		if (!result) {
			LOGGER.debug("checkLicence(): '{}', licence: '{}', error: '{}'", result, encodedLicence, error);
			resultList.add(new LicenceCheckResult(LicenceCheckResult.Status.ERROR, error));
		}

		if (resultList.size() == 0) {
			resultList.add(new LicenceCheckResult(LicenceCheckResult.Status.VALID, ""));
		}

		return resultList;
	}



	/**
	 * Parses an X.509 certificate given as PEM text and returns its public key; null input, or any
	 * failure while parsing, gives null after logging.
	 */
	private static PublicKey getPublicKeyForCertificate(String certificateString) {
		if (certificateString != null) {
			// <br> is inserted when copy & pasting certificate into html UI field -> should be removed
			certificateString = certificateString.replaceAll("<br>", ""); // remove html newlines
			// A newline is added after each BEGIN and END marker, so text whose line breaks were
			// lost still has the markers on separate lines before parsing.
			certificateString = certificateString.replace("-----BEGIN CERTIFICATE-----", "-----BEGIN CERTIFICATE-----\n").replace("-----END CERTIFICATE-----", "-----END CERTIFICATE-----\n"); // insert newline
			try {
				byte[] certBytes = certificateString.getBytes(StandardCharsets.UTF_8);
				CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
				InputStream in = new ByteArrayInputStream(certBytes);
				X509Certificate certificate = (X509Certificate) certFactory.generateCertificate(in);
				return certificate.getPublicKey();

			} catch (Exception e) {
				LOGGER.error("Public key for licence validation could not be computed from certificate {}!", certificateString, e);
			}
		}

		return null;
	}

	/**
	 * Reads a Base64-encoded PKCS#8 EC private key from the GLOBAL_PARAMETERS configuration;
	 * returns null when the key factory rejects the algorithm or the key spec.
	 */
	private static PrivateKey getPrivateKey() {
		PrivateKey privateKey = null;
		String privateKeyString = ConfigurationServiceBinder.getConfigurationString("GLOBAL_PARAMETERS", "LicenceGenerationPrivateKey", "");
		if (privateKeyString != null) {
			byte[] privateKeyBytes = Base64.getDecoder().decode(privateKeyString);
			try {
				PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
				KeyFactory kf = KeyFactory.getInstance(ENCRYPTION_ALGORITHM_TYPE);
				privateKey = kf.generatePrivate(keySpec);
			} catch (InvalidKeySpecException | NoSuchAlgorithmException e) {
				LOGGER.error("Private key for licences not available.", e);
			}
		}

		return privateKey;
	}

	public String getLicenceAsString(IDto licence) {
		return getLocalLicenceAsString(licence);
	}
	/**
	 * Layout is customerNumber#computerName#validUntil#softwareVersion, followed by #NAME:users
	 * for each component. validUntil is formatted as yyyy-MM-dd in the default time zone, or
	 * replaced by a fixed placeholder when it is null.
	 */
	private static String getLocalLicenceAsString(IDto dto) {
		ApplicationLicenceDto licence = (ApplicationLicenceDto) dto;

		StringBuilder result = new StringBuilder();
		result.append(licence.getCustomerNumber());
		result.append("#");
		result.append(licence.getComputerName());
		result.append("#");
		result.append(licence.getValidUntil() == null ? "1900-01-01" : new SimpleDateFormat("yyyy-MM-dd").format(licence.getValidUntil()));
		result.append("#");
		result.append(licence.getSoftwareVersion());

		List<LicencedComponentDto> components = licence.getComponents();
		int nOfComponents = LicencableComponent.values().length;
		// add the components in the same order to the result string to get a reproducable hash code
		for (int compToFind = 0; compToFind < nOfComponents; compToFind++) {
			// Components are written in enum ordinal order whatever the list order, so a list
			// holding ordinal 3 and then ordinal 1 writes the ordinal-1 entry first. Because of
			// the break, only the first record for each component is written, and components
			// missing from the list add nothing.
			for (LicencedComponentDto component : components) {
				if (compToFind == component.getComponent().ordinal()) {
					result.append("#");
					result.append(component.getComponent().toString());
					result.append(":");
					result.append(component.getNumberOfUsers());
					break;
				}
			}
		}

		LOGGER.debug("LicenceAsString(): '{}'", result);
		return result.toString();
	}

	/**
	 * Returns the cached verifier for the currently configured certificate text, building and
	 * caching one on first use. A failed build is not cached, so it is retried on the next call.
	 * Because the cache key is the full certificate text, changing the configured certificate adds
	 * a new entry.
	 */
	private static Signature getVerifier() {
		Signature verifier = null;
		String certificateString = ConfigurationServiceBinder.getConfigurationTextblock("GLOBAL_PARAMETERS", "LicenceGenerationCertificate", DEFAULT_PUBLIC_KEY_CERTIFICATE);
		verifier = verifiers.get(certificateString);
		if (verifier == null) {
			PublicKey publicKey = getPublicKeyForCertificate(certificateString);
			if (publicKey != null) {
				try {
					verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
					verifier.initVerify(publicKey);
					verifiers.put(certificateString, verifier); // cache it here
				} catch (NoSuchAlgorithmException | InvalidKeyException e) {
					LOGGER.error("Exception during creation of verifier for certificate {} and algorithm {}!", certificateString, SIGNATURE_ALGORITHM, e);
				}
			}
		}

		LOGGER.debug("getVerifier(): '{}'", verifier);
		return verifier;
	}

	/**
	 * Unlike verifiers, signers are not cached: each call reads the private key from configuration
	 * again.
	 */
	protected static Signature createSigner() {
		Signature signer = null;
		PrivateKey privateKey = getPrivateKey();
		if (privateKey != null) {
			try {
				signer = Signature.getInstance(SIGNATURE_ALGORITHM);
				signer.initSign(privateKey);
			} catch (NoSuchAlgorithmException e) {
				LOGGER.error("Algorithm {} not available!", SIGNATURE_ALGORITHM, e);
			} catch (InvalidKeyException e) {
				LOGGER.error("Private key not valid for signature algorithm {}!", SIGNATURE_ALGORITHM, e);
			}
		}

		return signer;
	}

	/**
	 * Takes the first dot-separated label of the canonical host name and upper-cases it, so
	 * host.sub.domain becomes HOST. Any lookup failure yields UNKNOWN_COMPUTER, which checkLicence
	 * compares like any other name.
	 */
	public String getComputerName() {
		try {
			InetAddress localMachine = InetAddress.getLocalHost();
			String hostname = localMachine.getCanonicalHostName();
			// only the first part of a fully qualified host name is used
			if (hostname.contains(".")) {
				String host = hostname.split("\\.")[0];
				return host.toUpperCase();
			} else {
				return hostname.toUpperCase();
			}
		} catch (Exception e) {
			return "UNKNOWN_COMPUTER";
		}
	}

	/**
	 * Builds major.minor.micro from the branding bundle of the running application, leaving out
	 * the version qualifier.
	 */
	public String getSoftwareVersion() {
		IApplicationContext appcontext = VaadinE4Application.getInstance().getAppContext();
		Bundle bundle = appcontext.getBrandingBundle();
		Version brandingVersion = bundle.getVersion();
		String version = brandingVersion.getMajor() + "." + brandingVersion.getMinor() + "." + brandingVersion.getMicro();
		LOGGER.debug("getSoftwareVersion(): '{}'", version);
		return version;
	}

}
