package net.pelnono.licence.base;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Check code of a register group: the SHA-256 digest of customer number, group name, store number
 * and computer names, joined with "#", in base64.
 */
public class TSEValidateionCodeProvider {

	public static String generate(String customerNumber, String groupName, String storeNumber, String computerNames) {
		String joined = customerNumber + "#" + groupName + "#" + storeNumber + "#" + computerNames;
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(joined.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(digest);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * True exactly when checkCode is what generate gives for the same values. Note the order: group
	 * name first here, customer number first in generate.
	 */
	public static boolean checkAllSerial(String groupName, String customerNumber, String storeNumber, String computerNames, String checkCode) {
		return generate(customerNumber, groupName, storeNumber, computerNames).equals(checkCode);
	}
}
