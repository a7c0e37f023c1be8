/*
 * Publishes an empty marker class as an OSGi service of type IFunctionLibraryPackage, so the
 * framework can find this function library package.
 */
package net.pelnono.licence.ui.functionlibraries;

import org.eclipse.osbp.ui.api.functionlibrary.IFunctionLibraryPackage;
import org.osgi.service.component.annotations.Component;

@SuppressWarnings("all")
@Component(service = IFunctionLibraryPackage.class)
public final class FunctionLibraryPackage implements IFunctionLibraryPackage {
}
