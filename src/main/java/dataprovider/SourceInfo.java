/*
 * Parcelable read-only contract for a source item, exposing identity and display text, a map
 * point, message settings, sections, a search style and child items; being Parcelable,
 * implementations can be passed between Android components.
 */
package dataprovider;

import android.os.Parcelable;

import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.List;

import messages.MessageOptions;
import messages.MessageType;

import search.engine.SearchStyle;

import sections.Section;

public interface SourceInfo extends Parcelable {

    String getId();

    Point getPoint();

    String getName();

    String getLabel();

    String getUrl();

    List<String> getNames();

    MessageOptions getOptions();

    List<Section> getSections();

    SearchStyle getStyle();

    String getSourceId();

    ArrayList getChildren();

    MessageType getType();
}
