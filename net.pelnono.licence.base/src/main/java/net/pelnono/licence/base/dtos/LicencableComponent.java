/*
 * Enumerates the components that a licence entry can name.
 */
package net.pelnono.licence.base.dtos;

public enum LicencableComponent {
	DHLShipment, GLSShipment, EuronicsWebservice, XRechnung
}
