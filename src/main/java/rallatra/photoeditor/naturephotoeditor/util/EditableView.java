/*
 * A single method lets a holder turn any layer view's edit frame on or off without knowing its
 * type.
 */
package rallatra.photoeditor.naturephotoeditor.util;

/**
 * A view on the text layer that can be edited; only one at a time shows its edit frame.
 */
public interface EditableView {
    void setInEdit(boolean inEdit);
}
