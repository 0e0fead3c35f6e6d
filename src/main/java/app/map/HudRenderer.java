/*
 * Builds and places the sprites for a map playback overlay on each update call, and leaves them in
 * public fields for a renderer to draw. update reads the scene builder's display settings and
 * checks for shape or size changes. A size change also rebuilds the fonts through rebuildFonts.
 * The distance counter, city subtitle, route-distance ticker and section frame are recomputed only
 * when their inputs or the layout change. The section frame is drawn into an offscreen FboBatch,
 * read back into a Pixmap and wrapped in resultSprite. Values such as subtitleText, subtitle,
 * displayMode and dirty carry over between calls so that unchanged work is skipped.
 */
package app.map;

import android.opengl.GLES20;

import androidx.datastore.preferences.protobuf.k1_2;

import app.fbo.FboBatch;
import app.fbo.FrameBufferFactory;
import app.holder.ViewBindings;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Matrix4;

import shapes.ShapeRenderer;
import imaging.ImageUtils;
import graphics.BitmapFont;
import graphics.GlyphLayout;
import graphics.Sprite;
import graphics.SpriteBatch;
import graphics.TextureRegion;
import typography.AssetContext;
import typography.ModelFactory;
import geometry.CropRect;
import geometry.Dimensions;
import geometry.GridCell;
import geometry.Point;
import tables.DistanceTable;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Draws the HUD overlays: the distance counters, the current city label and
 * the rendered frame of the active section.
 */
public final class HudRenderer {
    /**
     * Set on every update: true only once the ticker's timed window has started and a distance
     * unit other than none is selected.
     */
    public boolean visible;
    /**
     * Set true after a section frame has been shown, and cleared once no section is shown; while
     * false, the next shown section always rebuilds the frame.
     */
    public boolean dirty;
    /**
     * True once the scene builder's progress is past timelineEnd.
     */
    public boolean countdownActive;

    public SpriteBatch batch;
    /**
     * Frame source for the section image; loadedName is compared against the current section name
     * to detect a section switch, so it must be set before update gets a non-null RouteProgress.
     */
    public MediaTextureLoader cache;
    /**
     * Resolution for the current shape and size index, replaced only when either of them changes.
     */
    public Dimensions boxSize;
    /**
     * Size index 0 selects the smaller font and text sizes; any other value selects the larger
     * ones.
     */
    public int sizeIndex;
    public AspectRatio shape;
    public AssetContext fontLoader;

    public DisplayMode displayMode;
    /**
     * Route-distance text from the last ticker rebuild, compared with the new text to decide
     * whether the ticker must be rebuilt.
     */
    public String subtitle;
    /**
     * City label last rendered into subtitleSprite; an empty string means no subtitle sprite.
     */
    public String subtitleText;
    public Alignment subtitleAlign;
    public String text;
    /**
     * Size of the distance counter texture, mutated in place rather than replaced, so it must be
     * non-null before any distance text appears.
     */
    public Dimensions textureSize;
    public BitmapFont mainFont;
    public BitmapFont shadowFont;
    public BitmapFont captionFont;
    public GlyphLayout textLayout;
    public GlyphLayout subtitleLayout;
    public FreeTypeFontGenerator fontGenerator;

    /**
     * Used as the texture of the panel quad behind the city name, so it must be set before a
     * labelled frame is built in a decorated mode.
     */
    public Texture glyphTexture;
    public Sprite textSprite;
    public Sprite tickerSprite;
    public Sprite indicatorSprite;
    public Sprite resultSprite;
    public Sprite subtitleSprite;
    public Sprite frameSprite;
    /**
     * The ticker's slide endpoints share one y; endPoint.x is startPoint.x plus the ticker width.
     */
    public GridCell startPoint;
    public GridCell endPoint;

    /**
     * Section time captured at the last frame rebuild and passed to cache.loadFrame.
     */
    public double progress;


    /**
     * Creates the shadow font once and regenerates the main and caption fonts for the current sizeIndex.
     */
    public final void rebuildFonts() {
        FreeTypeFontGenerator generator = fontGenerator;

        FreeTypeFontGenerator.FreeTypeFontParameter params;
        // The shadow font is built only on the first call and does not depend on sizeIndex, so
        // later size changes keep it.
        if (shadowFont == null) {
            params = new FreeTypeFontGenerator.FreeTypeFontParameter();
            params.a = 32;
            params.c = Color.e;
            params.g = new Color(0, 0, 0, 0.7f);
            params.f = 4;
            params.m = true;

            shadowFont = generator.d(params);
        }

        // Each font is replaced with a fresh parameter object, so settings made for the shadow
        // font do not carry over to the main or caption fonts.
        if (mainFont != null) {
            mainFont.a();
        }
        params = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // Index 0 gives 32 for the main font and 48 for the caption; any other index doubles these
        // to 64 and 96.
        params.a = (sizeIndex == 0) ? 32 : 64;
        params.c = Color.e;
        params.m = true;
        mainFont = generator.d(params);

        if (captionFont != null) {
            captionFont.a();
        }
        params = new FreeTypeFontGenerator.FreeTypeFontParameter();
        params.a = (sizeIndex == 0) ? 48 : 96;
        params.c = Color.e;
        params.m = true;
        captionFont = generator.d(params);

    }

    /**
     * Recomputes every overlay sprite for one frame; displaySize is stored as sizeIndex, and
     * routeProgress may be null, which skips the section frame entirely.
     */
    public final void update(RouteProgress routeProgress, SceneBuilder sceneBuilder, int displaySize) {
        MediaTextureLoader cache = this.cache;
        DisplaySettings displaySettings = sceneBuilder.displaySettings;
        AspectRatio rendererShape = displaySettings.shape;
        DisplayMode rendererDisplayMode = displaySettings.displayMode;
        DistanceUnit distanceUnit = displaySettings.distanceUnit;
        Alignment alignment = displaySettings.alignment;

        // Computed on every call but stored only on a shape or size change; the layout code below
        // uses this fresh value directly.
        Dimensions newBoxSize = AppConstants.resolutionFor(rendererShape, displaySize);
        boolean layoutChanged = false;

        // Both a shape change and a size change set layoutChanged, which forces every cached
        // sprite below to be rebuilt; only the size change also rebuilds the fonts.
        if (shape != rendererShape) {
            boxSize = newBoxSize;
            shape = rendererShape;
            layoutChanged = true;
        }
        if (sizeIndex != displaySize) {
            sizeIndex = displaySize;
            boxSize = newBoxSize;
            rebuildFonts();
            layoutChanged = true;
        }

        String distanceText;
        // The counter shows the table entry at sectionIndex, clamped: an index of 0 or below gives
        // 0, and one past the end gives the last entry. With count 5, index 3 gives values[3] and
        // index 7 gives values[4].
        if (distanceUnit != DistanceUnit.none) {
            DistanceTable distanceTable = sceneBuilder.routeLayout.distances;
            int length = distanceTable.count;
            double distance;
            if (length != 0) {
                int senctionIndex = sceneBuilder.sectionIndex;

                if (senctionIndex <= 0) {
                    distance = 0;
                } else if (senctionIndex < length) {
                    distance = distanceTable.values[senctionIndex];
                } else if (length <= 0) {
                    distance = 0;
                } else {
                    distance = distanceTable.values[length - 1];
                }
                // A distance of exactly 0 gives no text, so no counter is shown before the first
                // section.
                if (distance == 0) {
                    distanceText = null;
                } else {
                    distanceText = sceneBuilder.formatDistance(distance, distanceUnit);
                }
            } else {
                distanceText = null;
            }
        } else {
            distanceText = null;
        }
        text = distanceText;

        if (text != null) {
            // Measured with the main font; width and height are rounded down to a multiple of 4
            // and padded by 20, so a width of 93.5 becomes 23 * 4 + 20 = 112.
            GlyphLayout glyphLayout = textLayout = new GlyphLayout();
            BitmapFont font = mainFont;
            String str = text;
            glyphLayout.b(font, str, str.length(), font.c.f);
            int roundedLayoutWidth = (((int) (textLayout.d / 4.0f)) * 4) + 20;
            int roundedLayoutHeight = (((int) (textLayout.e / 4.0f)) * 4) + 20;
            Dimensions textureSize = this.textureSize;
            // The texture is rebuilt only when the rounded width differs or the layout changed;
            // the rounding keeps small width changes from reallocating it.
            if (textureSize.width != roundedLayoutWidth || layoutChanged) {
                textureSize.width = roundedLayoutWidth;
                textureSize.height = roundedLayoutHeight;
                // The old sprite is handed to k1_2.a and cleared before the bordered replacement
                // is built.
                k1_2.a(textSprite);
                textSprite = null;
                Pixmap pixmap = FrameBufferFactory.createBorderedFrameBuffer(
                        roundedLayoutWidth, roundedLayoutHeight, 10, Color.F.f());
                int halfBoxWidth = newBoxSize.width / 2;
                float quarterBoxWidth = newBoxSize.height * 0.35f;
                Texture texture = k1_2.b(pixmap);
                textSprite = new Sprite(texture);
                // Centred horizontally on the box and vertically around 0.35 of its height; for a
                // 1080x1920 box the centre is at (540, 672).
                textSprite.l((halfBoxWidth - (texture.w() / 2)), (quarterBoxWidth - (texture.D() / 2)));
            }
        }

        if (text != null) {
            // The alpha stays 1 until progress reaches timelineEnd - 1, then falls linearly to 0
            // over the next 0.5; for progress = timelineEnd - 0.75, timeSinceEnd is 0.25 and alpha
            // is 0.5.
            double timeSinceEnd = sceneBuilder.progress - (sceneBuilder.timelineEnd - 1.0);
            float alpha = (timeSinceEnd >= 0.0) ? (float) Math.max(0, 1 - (timeSinceEnd * 2.0)) : 1;
            BitmapFont textFont = mainFont;
            float factor = alpha;
            float factor2 = alpha;
            Color fontColor = textFont.c.f;
            // The font colour is reset to white with the fade alpha on every call, and the same
            // alpha goes to the counter sprite.
            fontColor.c(1, 1, 1, factor);
            textSprite.h(factor2);
        }

        // The indicator is moved only on a layout change, using the new box height minus its m
        // value.
        if (layoutChanged && indicatorSprite != null) {
            indicatorSprite.n(boxSize.height - (indicatorSprite.m / 2.0f) - (indicatorSprite.m / 2.0f));
        }

        String cityLabel = "";
        // The loop keeps the last label whose labelX is not past playbackTime and stops at the
        // first later one, so it depends on the list being in ascending labelX order; with labels
        // off or none reached, the subtitle is empty.
        if (displaySettings.showCityLabels) {
            ArrayList<SceneBuilder.CityLabel> cityLabels = sceneBuilder.cityLabels;
            for (SceneBuilder.CityLabel cityLabel2 : cityLabels) {
                if (cityLabel2.labelX > sceneBuilder.playbackTime) {
                    break;
                }
                cityLabel = cityLabel2.text;
            }
        }

        // The subtitle is rebuilt on a new text, a layout change or a new alignment; the old
        // sprite is released even when the new text is empty, which leaves subtitleSprite null.
        boolean subtitleChanged = !cityLabel.equals(subtitleText) || layoutChanged || subtitleAlign != alignment;
        if (subtitleChanged) {
            subtitleAlign = alignment;
            subtitleText = cityLabel;
            k1_2.a(subtitleSprite);
            subtitleSprite = null;
            // Without a fontLoader no subtitle sprite is made, though subtitleText is still
            // updated.
            if (!subtitleText.isEmpty() && fontLoader != null) {
                float strokeLimit = AppConstants.STROKE_LIMIT;
                // Bottom alignment lays the text across the box width minus a stroke margin on
                // each side, then anchors it from the right edge by the pixmap's a.b value plus a
                // margin, one margin above the bottom.
                if (alignment == Alignment.bottom) {
                    float textWidth = newBoxSize.width - (strokeLimit * 2.0f);
                    Pixmap subtitlePixmap = ModelFactory.renderText(fontLoader, subtitleText, sizeIndex == 0 ? 64.0f : 96.0f, textWidth, alignment);
                    if (subtitlePixmap != null) {
                        Texture texture2 = k1_2.b(subtitlePixmap);
                        subtitleSprite = new Sprite(texture2);
                        subtitleSprite.l(newBoxSize.width - subtitlePixmap.a.b - strokeLimit, strokeLimit);
                    }
                } else if (alignment == Alignment.top) {
                    // For top alignment with an indicator, the text width shrinks by the
                    // indicator's l plus one margin, and the text starts l plus two margins from
                    // the left, clear of the indicator.
                    float textWidth = newBoxSize.width - (strokeLimit * 2.0f);
                    float textX = strokeLimit;
                    Sprite indicator = indicatorSprite;
                    if (indicator != null) {
                        textWidth -= indicator.l + strokeLimit;
                        textX = indicator.l + (strokeLimit * 2.0f);
                    }
                    Pixmap subtitlePixmap = ModelFactory.renderText(fontLoader, subtitleText, sizeIndex == 0 ? 64.0f : 96.0f, textWidth, alignment);
                    if (subtitlePixmap != null) {
                        Texture texture3 = k1_2.b(subtitlePixmap);
                        subtitleSprite = new Sprite(texture3);
                        subtitleSprite.l(textX, (newBoxSize.height - subtitlePixmap.a.c) - strokeLimit);
                    }
                } else if (alignment == Alignment.left) {
                    // Left alignment takes its available length from the box height, and an
                    // indicator shortens it by the indicator's m plus a margin.
                    float textWidth = newBoxSize.height - (strokeLimit * 2.0f);
                    float textBottom = newBoxSize.height - strokeLimit;
                    Sprite indicator2 = indicatorSprite;
                    if (indicator2 != null) {
                        textWidth -= indicator2.m + strokeLimit;
                        textBottom -= indicator2.m + (strokeLimit * 2.0f);
                    }
                    Pixmap subtitlePixmap = ModelFactory.renderText(fontLoader, subtitleText, sizeIndex == 0 ? 64.0f : 96.0f, textWidth, alignment);
                    if (subtitlePixmap != null) {
                        Texture texture4 = k1_2.b(subtitlePixmap);
                        subtitleSprite = new Sprite(texture4);
                        subtitleSprite.l(strokeLimit, textBottom - subtitlePixmap.a.c);
                    }
                }
            }
        }

        // The ticker always shows the last table entry, the route total, whatever the
        // sectionIndex; it is formatted even when the unit is none, but visible then stays false.
        DistanceTable distanceTable2 = sceneBuilder.routeLayout.distances;
        String routeDistanceText;
        if (distanceTable2.count != 0) {
            double distance2 = distanceTable2.values[distanceTable2.count - 1];
            if (distance2 == 0) {
                routeDistanceText = null;
            } else {
                routeDistanceText = sceneBuilder.formatDistance(distance2, distanceUnit);
            }
        } else {
            routeDistanceText = null;
        }

        // A subtitle change also forces a ticker rebuild, because with bottom alignment the
        // ticker's y depends on the subtitle sprite.
        boolean distanceChanged = !Objects.equals(subtitle, routeDistanceText) || layoutChanged || subtitleChanged;
        if (distanceChanged) {
            subtitle = routeDistanceText;
            GlyphLayout glyphLayout2 = subtitleLayout = new GlyphLayout();
            BitmapFont font2 = captionFont;
            String str2 = subtitle == null ? "" : subtitle;
            glyphLayout2.b(font2, str2, str2.length(), font2.c.f);
            // The ticker pads its width by 60 and its height by 20; a 240x60 caption layout gives
            // a 300x80 ticker with a border of 20.
            int roundedWidth = (((int) (subtitleLayout.d / 4.0f)) * 4) + 60;
            int roundedHeight = (((int) (subtitleLayout.e / 4.0f)) * 4) + 20;
            k1_2.a(tickerSprite);
            tickerSprite = null;
            Pixmap framePixmap = FrameBufferFactory.createBorderedFrameBuffer(
                    roundedWidth, roundedHeight, 20, Color.F.f());
            Texture frameTexture = k1_2.b(framePixmap);
            tickerSprite = new Sprite(frameTexture);
            // The ticker starts at x = box width - ticker width + 20, at half its own height; for
            // a 1080-wide box and a 300x80 ticker, startPoint is (800, 40) and endPoint is (1100,
            // 40).
            int startY = roundedHeight / 2;
            int startX = newBoxSize.width - roundedWidth + 20;
            startPoint = new GridCell(startX, startY);
            // With a bottom subtitle, the ticker is raised above it by the subtitle texture's D()
            // value plus a stroke margin.
            if (subtitleSprite != null && alignment == Alignment.bottom) {
                startPoint.y = (int) (subtitleSprite.a.D() + AppConstants.STROKE_LIMIT + startY);
            }
            endPoint = new GridCell(startPoint.x, startPoint.y);
            endPoint.x = startPoint.x + roundedWidth;
        }

        double progress = sceneBuilder.progress;
        double timelineEnd = sceneBuilder.timelineEnd;
        countdownActive = 0.0 < progress - timelineEnd;
        // The ticker window opens 1.5 after timelineEnd; before that, or with no distance unit,
        // the ticker is hidden.
        double timedProgress = progress - (timelineEnd + 1.0 + 0.5);
        if (timedProgress < 0.0 || distanceUnit == DistanceUnit.none) {
            visible = false;
        } else {
            visible = true;
            // Used as an interpolation factor: 1.5 - 7t, clamped at 0, so it reaches 0 at t of
            // about 0.214. At t = 0.1 it is 0.8, and with the example endpoints x is 800 + 0.8 *
            // 300 = 1040; at t = 0 it is 1250, past endPoint, so the ticker slides in from the
            // right.
            float tickerAlpha = (float) Math.max(0, 1.5f - (timedProgress * 7.0));

            // Slide the ticker from the start point towards the end point
            GridCell gridCell = startPoint;
            double scrollX = (endPoint.x - gridCell.x) * tickerAlpha + gridCell.x;
            tickerSprite.l((float) scrollX, (float) gridCell.y);

            // After the slide ends, a sine pulse runs with wave = min(PI, 12(t - 1/7) - 1.3). It
            // starts near -0.44 (scale below 1), peaks at PI/2 with factors 1.25 and about 1.167,
            // and settles at PI, where both factors return to 1.
            if (tickerAlpha == 0) {
                double wave = Math.min(Math.PI, (12 * (timedProgress - (1.0 / 7.0))) - 1.3);
                captionFont.a.w((float) (1 + (Math.sin(wave) / 4.0)), (float) (1 + (Math.sin(wave) / 6.0)));
            }
        }

        if (routeProgress != null) {
            ArrayList<RouteProgress.Section> sectionList = routeProgress.sections;
            // A section stays shown while one is active, and for 0.3 after leaving the last one.
            boolean sectionShown = routeProgress.activeIndex != -1 || routeProgress.timeSinceExit < 0.3;
            if (sectionShown) {
                // The frame is rebuilt on a section name change, while dirty is false, when the
                // cache asks for a refresh, on a layout change or on a display mode change;
                // otherwise only the fade values below are refreshed.
                if (cache.loadedName != routeProgress.currentName() || !dirty || cache.needsRefresh() || layoutChanged || displayMode != rendererDisplayMode) {
                    this.progress = routeProgress.sectionTime;
                    displayMode = rendererDisplayMode;
                    String cityName = routeProgress.currentName();

                    String displayCityName = "";
                    // The label and crop come from the active section, or else from the last
                    // section; with neither, the label is empty and viewport is null.
                    if (routeProgress.activeIndex != -1) {
                        displayCityName = sectionList.get(routeProgress.activeIndex).label;
                    } else if (routeProgress.lastIndex != -1) {
                        displayCityName = sectionList.get(routeProgress.lastIndex).label;
                    }

                    CropRect viewport;
                    if (routeProgress.activeIndex != -1) {
                        viewport = sectionList.get(routeProgress.activeIndex).crop;
                    } else if (routeProgress.lastIndex != -1) {
                        viewport = sectionList.get(routeProgress.lastIndex).crop;
                    } else {
                        viewport = null;
                    }

                    cache.loadedName = cityName;

                    // Undecorated mode builds a square panel with sides 0.9 of the smaller box
                    // dimension; for a 1080x1920 box the side is 972, centred at (540, 960), and
                    // the label is limited to 932 wide and 324 high.
                    if (displayMode == DisplayMode.undecorated) {
                        double minDim = Math.min(boxSize.width, boxSize.height) * 0.9;
                        double centerX = boxSize.width * 0.5;
                        double centerY = boxSize.height * 0.5;
                        int intMinDim = (int) minDim;
                        int fontSize = sizeIndex == 0 ? 48 : 64;
                        Pixmap cityLabelBitmap2 = null;
                        float textWidth2 = 0F;
                        float textHeight2 = 0F;
                        if (!displayCityName.isEmpty()) {
                            AssetContext fontLoader2 = fontLoader;
                            Color textColor = AppConstants.LABEL_COLOR;
                            int labelMaxWidth = (int) (intMinDim - 40.0f);
                            cityLabelBitmap2 = ModelFactory.renderTextColored(fontLoader2, textColor, displayCityName, labelMaxWidth, intMinDim / 3, fontSize);
                            Gdx2DPixmap pixmapData = cityLabelBitmap2.a;
                            textHeight2 = pixmapData.c;
                            textWidth2 = pixmapData.b;
                        }
                        float textBlockHeight = intMinDim - 40.0f;
                        // The map area is side - 40 wide and side - 40 minus the label height
                        // tall, so it fills the panel above the label.
                        Point textPoint = new Point(intMinDim - 40.0f, textBlockHeight - textHeight2 - 0);
                        TextureRegion mapTexture = cache.loadFrame(this.progress, viewport, textPoint);
                        Pixmap.Format format = Pixmap.Format.RGBA8888;
                        // The offscreen target and both projections are sized to the panel, so
                        // drawing coordinates are panel pixels.
                        FboBatch fbo = new FboBatch(intMinDim, intMinDim, format);
                        SpriteBatch spriteBatch = new SpriteBatch();
                        ShapeRenderer shapeRenderer = new ShapeRenderer();
                        Matrix4 projection = new Matrix4();
                        projection.m(intMinDim, intMinDim);
                        spriteBatch.u(projection);
                        shapeRenderer.c.h(projection);
                        shapeRenderer.b = true;
                        fbo.begin();
                        ViewBindings.gl.getClass();
                        // Cleared to fully transparent, so everything outside the rounded panel
                        // stays see-through in the snapshot.
                        GLES20.glClearColor(0, 0, 0, 0);
                        ViewBindings.gl.getClass();
                        GLES20.glClear(16384);
                        // Rounded panel: two overlapping rectangles plus the four corners
                        shapeRenderer.c(ShapeRenderer.ShapeType.Filled);
                        Color borderColor = AppConstants.PANEL_COLOR;
                        shapeRenderer.f.d(borderColor);
                        shapeRenderer.r(0, 20, intMinDim, textBlockHeight);
                        shapeRenderer.r(20, 0, textBlockHeight, intMinDim);
                        shapeRenderer.f(20, 20);
                        float cornerOffset = intMinDim - 20.0f;
                        shapeRenderer.f(20, cornerOffset);
                        shapeRenderer.f(cornerOffset, 20);
                        shapeRenderer.f(cornerOffset, cornerOffset);
                        shapeRenderer.end();
                        spriteBatch.c();
                        Texture cityLabelTexture = null;
                        if (cityLabelBitmap2 != null) {
                            cityLabelTexture = new Texture(cityLabelBitmap2);
                            TextureRegion labelRegion = new TextureRegion(cityLabelTexture);
                            // The label is centred within the inner width at y 20, and the map is
                            // drawn directly above it at y = label height + 20.
                            int labelDrawX = (int) (textBlockHeight - textWidth2) / 2;
                            spriteBatch.draw(labelRegion, labelDrawX + 20.0f, 20.0f, textWidth2, textHeight2);
                        }
                        if (mapTexture != null) {
                            float mapY = (int) (textHeight2 + 20.0f + 0);
                            spriteBatch.draw(mapTexture, 20.0f, mapY, (int) textPoint.x, (int) textPoint.y);
                        }
                        spriteBatch.end();
                        // The snapshot is read while the FBO is still bound, before fbo.end, and
                        // only then are the FBO and batches released.
                        Pixmap snapshot = new Pixmap(intMinDim, intMinDim, format);
                        ImageUtils.readFramebuffer(snapshot, intMinDim, intMinDim);
                        fbo.end();
                        fbo.dispose();
                        spriteBatch.a();
                        shapeRenderer.a();
                        // The previous result sprite goes to k1_2.a; the new one gets flip(false,
                        // true) and is placed at the box centre minus n and o, which hold half of
                        // l and m.
                        k1_2.a(resultSprite);
                        Texture resultTexture = k1_2.b(snapshot);
                        resultSprite = new Sprite(resultTexture);
                        resultSprite.n = resultSprite.l / 2.0f;
                        resultSprite.o = resultSprite.m / 2.0f;
                        resultSprite.r = true;
                        resultSprite.flip(false, true);
                        resultSprite.l((float) centerX - resultSprite.n,
                                (float) centerY - resultSprite.o);
                        // The map region's a, the label texture and the label pixmap each get a()
                        // once the snapshot holds the composed image.
                        if (mapTexture != null && mapTexture.a != null) {
                            mapTexture.a.a();
                        }
                        if (cityLabelTexture != null) {
                            cityLabelTexture.a();
                        }
                        if (cityLabelBitmap2 != null) {
                            cityLabelBitmap2.a();
                        }
                    } else {
                        // Decorated modes compose a frame the size of the whole box and clear it
                        // to opaque black.
                        double centerX = boxSize.width * 0.5;
                        double centerY = boxSize.height * 0.5;
                        TextureRegion mapTexture3;
                        Pixmap cityLabelBitmap;
                        float labelWidth;
                        float labelHeight;
                        if (displayCityName.isEmpty()) {
                            cityLabelBitmap = null;
                            labelWidth = 0.0f;
                            labelHeight = 0.0f;
                        } else {
                            AssetContext fontLoader3 = fontLoader;
                            Color textColor2 = Color.e;
                            // The label may be up to box width - 80 wide and a third of the box
                            // width high.
                            int labelMaxWidth = (int) (boxSize.width - 80.0f);
                            int labelMaxHeight = boxSize.width / 3;
                            int fontSize2 = sizeIndex == 0 ? 48 : 64;
                            cityLabelBitmap = ModelFactory.renderTextColored(fontLoader3, textColor2, displayCityName, labelMaxWidth, labelMaxHeight, fontSize2);
                            Gdx2DPixmap cityLabelPixmap = cityLabelBitmap.a;
                            labelHeight = cityLabelPixmap.c;
                            labelWidth = cityLabelPixmap.b;
                        }
                        // A square box lets loadFrame apply the viewport at the box size; other
                        // shapes load the whole frame and crop or fit it below.
                        if (shape == AspectRatio.square) {
                            double boxWidth = boxSize.width;
                            mapTexture3 = cache.loadFrame(this.progress, viewport, new Point(boxWidth, boxSize.height));
                        } else {
                            mapTexture3 = cache.loadFrame(this.progress, null, null);
                        }

                        Pixmap.Format initFormat = Pixmap.Format.RGBA8888;
                        FboBatch boxBatch = new FboBatch(boxSize.width, boxSize.height, initFormat);
                        SpriteBatch spriteBatch5 = new SpriteBatch();
                        ShapeRenderer shapeRenderer3 = new ShapeRenderer();
                        Matrix4 projMatrix = new Matrix4();
                        projMatrix.m(boxSize.width, boxSize.height);
                        spriteBatch5.u(projMatrix);
                        shapeRenderer3.c.h(projMatrix);
                        shapeRenderer3.b = true;
                        boxBatch.begin();
                        ViewBindings.gl.getClass();
                        GLES20.glClearColor(0, 0, 0, 1);
                        ViewBindings.gl.getClass();
                        GLES20.glClear(16384);
                        spriteBatch5.c();
                        if (shape == AspectRatio.square) {
                            if (mapTexture3 != null) {
                                float gameWorldW = boxSize.width;
                                float gameWorldH = boxSize.height;
                                spriteBatch5.draw(mapTexture3, 0, 0, gameWorldW, gameWorldH);
                            }
                        } else if (mapTexture3 != null) {
                            // Use the crop rectangle when it covers the whole box, otherwise fit the frame into the box
                            boolean cropped = false;
                            if (viewport != null) {
                                double boxWidth = boxSize.width;
                                double boxHeight = boxSize.height;
                                int regionWidthInt = mapTexture3.f;
                                double regionHeight = mapTexture3.g;
                                double regionWidth = regionWidthInt;
                                double cropX = viewport.x * regionWidth;
                                double cropSize = viewport.size * regionWidth;
                                double cropOffsetY = viewport.y * regionHeight;
                                double drawWidth;
                                double offsetTop;
                                double drawHeight;
                                double drawX;
                                // A wide box scales the crop square to fill the box height and
                                // centres it horizontally. With a 2000x1000 region, a crop at x
                                // 0.25, y 0.1 and size 0.4, and a 1920x1080 box, the scale is
                                // 1.35, the image is 2700x1350, drawX is 420 - 675 = -255 and
                                // offsetTop is -135.
                                if (boxWidth > boxHeight) {
                                    double renderScale = boxHeight / cropSize;
                                    drawWidth = regionWidth * renderScale;
                                    offsetTop = -cropOffsetY * renderScale;
                                    drawHeight = regionHeight * renderScale;
                                    drawX = (boxWidth - boxHeight) / 2.0 - cropX * renderScale;
                                } else {
                                    double renderScale2 = boxWidth / cropSize;
                                    offsetTop = (boxHeight - boxWidth) / 2.0 - cropOffsetY * renderScale2;
                                    drawWidth = regionWidth * renderScale2;
                                    drawX = -cropX * renderScale2;
                                    drawHeight = regionHeight * renderScale2;
                                }

                                // The crop is used only when the scaled image covers the whole box
                                // on all four sides; in the example, 2445 >= 1920 and 1215 >=
                                // 1080, so it is drawn at y = 1080 + 135 - 1350 = -135.
                                if (!(drawX > 0.0) && !(offsetTop > 0.0) && !(drawX + drawWidth < boxWidth) && !(offsetTop + drawHeight < boxHeight)) {
                                    spriteBatch5.draw(mapTexture3, (float) drawX, (float) (boxHeight - offsetTop - drawHeight),
                                            (float) drawWidth, (float) drawHeight);
                                    cropped = true;
                                }
                            }
                            // The fallback fits the whole region with the smaller scale and
                            // centres it; a 2000x1000 region in a 1080x1920 box gets 1080x540 at y
                            // 690.
                            if (!cropped) {
                                double regionWidth = mapTexture3.f;
                                double regionHeight = mapTexture3.g;
                                double boxWidth = boxSize.width;
                                double boxHeight = boxSize.height;
                                double scaleX = boxWidth / regionWidth;
                                double scaleY = boxHeight / regionHeight;
                                double fitHeight;
                                double fitWidth;
                                if (scaleY < scaleX) {
                                    fitHeight = boxHeight;
                                    fitWidth = scaleY * regionWidth;
                                } else if (scaleX < scaleY) {
                                    fitWidth = boxWidth;
                                    fitHeight = scaleX * regionHeight;
                                } else {
                                    fitWidth = boxWidth;
                                    fitHeight = boxHeight;
                                }
                                spriteBatch5.draw(mapTexture3, (int) ((boxWidth - fitWidth) / 2.0), (int) ((boxHeight - fitHeight) / 2.0),
                                        (int) fitWidth, (int) fitHeight);
                            }
                        }
                        // Switch to standard alpha blending before drawing the panel
                        if (spriteBatch5.z != 770 || spriteBatch5.F != 771 || spriteBatch5.G != 0 || spriteBatch5.H != 1) {
                            spriteBatch5.r();
                            spriteBatch5.z = 770;
                            spriteBatch5.F = 771;
                            spriteBatch5.G = 0;
                            spriteBatch5.H = 1;
                        }
                        // Draw the background panel behind the city name
                        if (displayCityName.length() > 0) {
                            // The panel extends 20 past each side of the label and spans y 20 to
                            // label height + 60, with the label drawn at y 40. For a 1080 box and
                            // a 400x100 label, blockWidth is 600 and the panel covers x 320 to 760
                            // around a label at 340 to 740.
                            int blockWidth = (int) (boxSize.width - 80.0f - labelWidth);
                            float leftX = 40.0f + (blockWidth / 2) - 20.0f;
                            float panelWidth = labelWidth + 40.0f;
                            float panelHeight = labelHeight + 40.0f;
                            float y = 20.0f;
                            Texture panelTexture = glyphTexture;
                            // The panel quad is written straight into the batch's vertex array
                            // with the batch's own checks: draw must follow begin, and r() is
                            // called when the texture changes or the array is full.
                            if (!spriteBatch5.f) {
                                throw new IllegalStateException("SpriteBatch.begin must be called before draw.");
                            }
                            Texture lastTexture = spriteBatch5.e;
                            float[] fArr = spriteBatch5.c;
                            if (panelTexture != lastTexture) {
                                spriteBatch5.r();
                                spriteBatch5.e = panelTexture;
                                panelTexture.w();
                                panelTexture.D();
                            } else if (spriteBatch5.d == fArr.length) {
                                spriteBatch5.r();
                            }
                            float blockRight = leftX + panelWidth;
                            float blockTop = panelHeight + y;
                            int vertexIndex = spriteBatch5.d;
                            float colorPacked = spriteBatch5.K;
                            // Four corners in the order bottom-left, top-left, top-right,
                            // bottom-right, each followed by the value of K and a 0/1 pair, so d
                            // advances by 5 * 4 = 20 floats.
                            fArr[vertexIndex] = leftX;
                            fArr[vertexIndex + 1] = y;
                            fArr[vertexIndex + 2] = colorPacked;
                            fArr[vertexIndex + 3] = 0;
                            fArr[vertexIndex + 4] = 1;
                            fArr[vertexIndex + 5] = leftX;
                            fArr[vertexIndex + 6] = blockTop;
                            fArr[vertexIndex + 7] = colorPacked;
                            fArr[vertexIndex + 8] = 0;
                            fArr[vertexIndex + 9] = 0;
                            fArr[vertexIndex + 10] = blockRight;
                            fArr[vertexIndex + 11] = blockTop;
                            fArr[vertexIndex + 12] = colorPacked;
                            fArr[vertexIndex + 13] = 1;
                            fArr[vertexIndex + 14] = 0;
                            fArr[vertexIndex + 15] = blockRight;
                            fArr[vertexIndex + 16] = y;
                            fArr[vertexIndex + 17] = colorPacked;
                            fArr[vertexIndex + 18] = 1;
                            fArr[vertexIndex + 19] = 1;
                            spriteBatch5.d = vertexIndex + ((5) * 4);
                        }
                        Texture labelTexture2;
                        if (cityLabelBitmap != null) {
                            labelTexture2 = new Texture(cityLabelBitmap);
                            TextureRegion labelRegion3 = new TextureRegion(labelTexture2);
                            // The int cast applies before the division by 2, matching the panel's
                            // centring.
                            float labelDrawX2 = 40.0f + (int) (boxSize.width - 80.0f - labelWidth) / 2;
                            spriteBatch5.draw(labelRegion3, labelDrawX2, 40.0f, labelWidth, labelHeight);
                        } else {
                            labelTexture2 = null;
                        }
                        spriteBatch5.end();
                        Pixmap snapshot2 = new Pixmap(boxSize.width, boxSize.height, initFormat);
                        ImageUtils.readFramebuffer(snapshot2, boxSize.width, boxSize.height);
                        boxBatch.end();
                        boxBatch.dispose();
                        spriteBatch5.a();
                        shapeRenderer3.a();
                        k1_2.a(resultSprite);
                        Texture resultTexture2 = k1_2.b(snapshot2);
                        resultSprite = new Sprite(resultTexture2);
                        resultSprite.n = resultSprite.l / 2.0f;
                        resultSprite.o = resultSprite.m / 2.0f;
                        resultSprite.r = true;
                        resultSprite.flip(false, true);
                        resultSprite.l((float) centerX - resultSprite.n, (float) centerY - resultSprite.o);
                        if (mapTexture3 != null && mapTexture3.a != null) {
                            mapTexture3.a.a();
                        }
                        if (labelTexture2 != null) {
                            labelTexture2.a();
                        }
                        if (cityLabelBitmap != null) {
                            cityLabelBitmap.a();
                        }
                    }
                }
                // Fullscreen fades the frame in over the first 0.1 of a section and out over 0.3
                // after it. Other decorated modes write 0 to p and q, and undecorated mode writes
                // a growth value there instead of fading in.
                double alpha2 = 1.0;
                double progress2 = 1.0;
                if (displayMode != DisplayMode.undecorated) {
                    if (displayMode != DisplayMode.fullscreen) {
                        alpha2 = 1.0;
                        progress2 = 0.0;
                    } else if (routeProgress.activeIndex != -1) {
                        double sectionTime = routeProgress.sectionTime;
                        if (sectionTime < 0.1) {
                            alpha2 = (sectionTime / 0.1);
                        }
                    } else {
                        double exitTime = routeProgress.timeSinceExit;
                        alpha2 = 1.0 - (exitTime / 0.3);
                    }
                } else if (routeProgress.activeIndex != -1) {
                    // Undecorated growth runs from 0 to 0.9 over the first 0.1, then to 1.0 over
                    // the rest of the section's duration; with duration 2.1 and sectionTime 1.1 it
                    // is 0.9 + 1.0 * 0.1 / 2.0 = 0.95.
                    if (routeProgress.sectionTime < 0.1) {
                        progress2 = ((routeProgress.sectionTime * 0.9) / 0.1);
                    } else {
                        double sectionTime = routeProgress.sectionTime;
                        double fadeTime = 0.1;
                        progress2 = (0.9 + (((sectionTime - fadeTime) * fadeTime) / (((routeProgress.activeIndex != -1) ? sectionList.get(routeProgress.activeIndex).duration : (routeProgress.lastIndex != -1) ? sectionList.get(routeProgress.lastIndex).duration : 1) - fadeTime)));
                    }
                } else {
                    // After leaving a section, the alpha falls from 1 to 0 over the 0.3 grace
                    // period.
                    double exitTime = routeProgress.timeSinceExit;
                    alpha2 = 1.0 - (exitTime / 0.3);
                }
                if (resultSprite != null) {
                    resultSprite.p = (float) progress2;
                    resultSprite.q = (float) progress2;
                    resultSprite.r = true;
                    Sprite init = resultSprite;
                    init.h((float) alpha2);
                }
                // Marks the frame as built for the shown section, so it is not rebuilt on the next
                // call unless another condition above changes.
                dirty = true;
            } else if (dirty) {
                dirty = false;
            }
        }
    }
}
