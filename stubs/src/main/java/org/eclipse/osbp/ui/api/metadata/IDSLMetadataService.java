/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.ui.api.metadata;

public interface IDSLMetadataService {

	/** The text of the key in the language of the tag; the key itself where there is none. */
	String translate(String languageTag, String key);
}
