/* Stand-in for the host platform (org.eclipse.osbp), which no registry serves. */
package org.eclipse.osbp.ui.api.e4;

/** A dialog; its state is answered by methods annotated @IsDirty, @IsValid, @IsNew and @IsPositioned. */
public interface IE4Dialog {
}
