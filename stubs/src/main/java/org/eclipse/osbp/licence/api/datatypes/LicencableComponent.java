/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.licence.api.datatypes;

public enum LicencableComponent {
	DHLShipment, GLSShipment, EuronicsWebservice, XRechnung
}
