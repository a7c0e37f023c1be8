/*
 * Components a licence can cover; LicencedComponent stores them as their names.
 */
package net.pelnono.licence.base.entities;

public enum LicencableComponent {

	DHLShipment,

	GLSShipment,

	EuronicsWebservice,

	XRechnung

}
