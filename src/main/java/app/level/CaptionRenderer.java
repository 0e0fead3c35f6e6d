/*
 * Draws a route view's caption overlays each frame: a centred distance box, a subtitle sprite
 * pinned to one screen edge, a total-distance box that slides across near the route's end, and a
 * card image baked offscreen from segment art and text. The public fields act as a cache between
 * calls. They remember the last shape, zoom level, strings and anchor, so textures are rebuilt
 * only when one of these inputs changes. render reads bodyFont and smallFont, and it calls
 * rebuildFonts itself whenever the zoom level it is given differs from sizeLevel. Each baked card
 * releases the previous sprite through TextureFactory and disposes its temporary GL objects before
 * render returns.
 */
package app.level;

import android.opengl.GLES20;

import bitmaps.ImageRenderer;
import bitmaps.RenderEngine;
import collections.FloatList;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Matrix4;
import geometry.CropRect;
import app.geometry.IntPair;
import app.geometry.IntPoint;
import app.geometry.Vec2;
import particles.ParticleFrameBuffer;
import particles.ParticlePixmaps;
import app.platform.PlatformUtils;
import rendering.BitmapFont;
import rendering.GlyphLayout;
import rendering.Sprite;
import rendering.SpriteBatch;
import rendering.TextureWrapper;
import shapes.ShapeRenderer;
import textures.TextureFactory;

import java.util.ArrayList;

public final class CaptionRenderer {
    public SpriteBatch batch;
    public IntPair screenSize;
    public Sprite cardSprite;
    public Sprite sideSprite;
    public Sprite subtitleSprite;
    public BitmapFont outlineFont;
    public BitmapFont bodyFont;
    public BitmapFont smallFont;
    public FreeTypeFontGenerator font;
    public RenderEngine fontFace;
    public MediaTextureLoader renderCache;
    /**
     * Shape seen on the previous render call; a change marks the frame as resized.
     */
    public AspectRatio lastShape;
    public GlyphLayout textLayout;
    public GlyphLayout secondaryLayout;
    public String currentText;
    public String secondaryText;
    public String subtitleText;
    /**
     * Reused holder for the distance box size; render writes into it without allocating, so it
     * must be set before render first shows a distance.
     */
    public IntPair overlaySize;
    public ActionLinkPart subtitleAnchor;
    public Sprite currentTextSprite;
    public Sprite secondarySprite;
    public Sprite headerSprite;
    public boolean active;
    /**
     * True after a pass that built or updated the card; cleared when no segment is active and the
     * fade-out window has passed, so the next segment rebuilds its card.
     */
    public boolean ready;
    public boolean isAhead;
    /**
     * Zoom level the fonts were generated for: 0 picks the small font sizes, any other value the
     * large ones.
     */
    public int sizeLevel;
    /**
     * Segment elapsed time captured when the card was last rebuilt, and passed to createRegion so
     * the art matches that moment.
     */
    public double lastProgress;
    public ViewMode displayMode;
    public Texture fontTexture;
    /**
     * End point of the total-distance box's slide, one box width to the right of slideOrigin.
     */
    public IntPoint slideTarget;
    public IntPoint slideOrigin;

    /**
     * The outline font is generated once and kept, while the body and small fonts are disposed and
     * generated again on every call. Reads the generator in font, so that must be set first. At
     * sizeLevel 0 the body is 32 and the small font 48; at any other level they are 64 and 96.
     */
    public final void rebuildFonts() {
        FreeTypeFontGenerator gen = font;
        BitmapFont ob = outlineFont;
        if (ob == null) {
            FreeTypeFontGenerator.FreeTypeFontParameter p = new FreeTypeFontGenerator.FreeTypeFontParameter();
            int op = 32;
            p.a = op;
            p.c = Color.e;
            p.g = new Color(0.0F, 0.0F, 0.0F, 0.7F);
            float bw = 4.0F;
            p.f = bw;
            p.m = true;
            outlineFont = gen.generateFont(p);
        }
        BitmapFont nb = bodyFont;
        // Disposing the old font before replacing it frees its resources; without it each zoom
        // change would leak a font.
        if (nb != null) {
            nb.dispose();
        }
        FreeTypeFontGenerator.FreeTypeFontParameter np = new FreeTypeFontGenerator.FreeTypeFontParameter();
        int sz = sizeLevel != 0 ? 64 : 32;
        np.a = sz;
        Color bc = Color.e;
        np.c = bc;
        np.m = true;
        nb = gen.generateFont(np);
        bodyFont = nb;
        BitmapFont sb = smallFont;
        if (sb != null) {
            sb.dispose();
        }
        FreeTypeFontGenerator.FreeTypeFontParameter snp = new FreeTypeFontGenerator.FreeTypeFontParameter();
        int ss = sizeLevel == 0 ? 48 : 96;
        snp.a = ss;
        snp.c = bc;
        snp.m = true;
        sb = gen.generateFont(snp);
        smallFont = sb;
    }

    /**
     * Runs in stages: resize detection, the current distance box, fading, the subtitle, the
     * total-distance box with its slide and scale, then the card. Each stage rebuilds its texture
     * only when its own inputs or the resized flag change. A null progress skips the card stage
     * and leaves ready untouched.
     */
    public final void render(RouteProgress progress, MapView2 view, int mapZoom) {
        MediaTextureLoader rc = renderCache;
        OverlaySettings rb = view.overlaySettings;
        AspectRatio shape = rb.shape;
        ViewMode style = rb.frameStyle;
        DistanceUnit labelStyle = rb.borderStyle;
        ActionLinkPart effectAnchor = rb.anchor;
        // Resolved on every call, but stored in screenSize only when the shape or zoom changes;
        // later stages mix the local scr and the stored screenSize.
        IntPair scr = RouteConstants.resolveSize(shape, mapZoom);
        boolean resized = false;
        if (lastShape != shape) {
            screenSize = scr;
            lastShape = shape;
            resized = true;
        }
        // A zoom change also regenerates the fonts, so text measured later in this call uses the
        // new sizes.
        if (sizeLevel != mapZoom) {
            sizeLevel = mapZoom;
            screenSize = scr;
            rebuildFonts();
            resized = true;
        }
        String measured = null;
        // The distance shown is the value in segmentLengths at segmentIndex, falling back to the
        // last entry when the index is past the end. For lengths [1.0, 2.5, 4.0], index 1 shows
        // 2.5 and index 5 shows 4.0. Index 0, a negative index, or a value of exactly 0 leaves the
        // text null, so no box is drawn.
        if (labelStyle != DistanceUnit.none) {
            FloatList ml = view.route.segmentLengths;
            int mlLen = ml.size;
            if (mlLen != 0) {
                int segIdx = view.segmentIndex;
                double running = 0.0;
                if (segIdx > 0) {
                    if (segIdx < mlLen) {
                        running = ((float[]) ml.items)[segIdx];
                    } else if (mlLen > 0) {
                        running = ((float[]) ml.items)[mlLen - 1];
                    }
                }
                if (running != 0.0) {
                    measured = view.formatDistance(running, labelStyle);
                }
            }
        }
        // Reset every frame, so the box disappears as soon as no distance applies.
        currentText = measured;
        String cur = currentText;
        if (cur != null) {
            GlyphLayout layout = new GlyphLayout();
            textLayout = layout;
            BitmapFont bf = bodyFont;
            // The glyph layout is rebuilt on every frame that has text, only to measure it; the
            // texture below depends on the measured width.
            layout.b(bf, cur, cur.length(), bf.cache.color);
            GlyphLayout measuredLayout = textLayout;
            float cw = measuredLayout.width;
            float ch = measuredLayout.height;
            // Size rounded down to a multiple of 4, plus 20 px of padding: a width of 57.3 gives
            // 56 + 20 = 76.
            int boxWidth = (int) (cw / 4.0F) * 4 + 20;
            int boxHeight = (int) (ch / 4.0F) * 4 + 20;
            IntPair os = overlaySize;
            // Only the width is compared, so a height change alone keeps the old texture unless
            // the frame is resized.
            if (os.width != boxWidth || resized) {
                os.width = boxWidth;
                os.height = boxHeight;
                TextureFactory.release(currentTextSprite);
                currentTextSprite = null;
                Pixmap tp = ParticlePixmaps.create(boxWidth, boxHeight, 10, Color.F.f());
                // Centred horizontally and at 35% of the screen height. On a 1080x1920 screen the
                // box centre is (540, 672); scr.width / 2 is integer division before the float
                // conversion.
                float targetX = scr.width / 2;
                float targetY = scr.height * 0.35F;
                Texture t = TextureFactory.createTexture(tp);
                Sprite s = new Sprite(t);
                currentTextSprite = s;
                s.setPosition(targetX - t.getWidth() / 2, targetY - t.getHeight() / 2);
            }
        }
        if (currentText != null) {
            // dy is how far carHeight is past one unit before routeEnd. The text is fully opaque
            // while dy is negative and fades linearly to 0 at dy = 0.5; for example dy = 0.25
            // gives alpha 0.5.
            double dy = view.carHeight - (view.routeEnd - 1.0);
            float f5 = 1.0F;
            if (dy >= 0.0) {
                f5 = (float) Math.max(0.0, 1.0 - dy * 2.0);
            }
            // The alpha lands in the body font's shared cache colour, which the next frame's
            // measuring call also receives.
            bodyFont.cache.color.set(1.0F, 1.0F, 1.0F, f5);
            currentTextSprite.setAlpha(f5);
        }
        // After a resize the side sprite is moved so its top edge touches the top of the new
        // screen height (y = height − card height).
        if (resized) {
            Sprite card = sideSprite;
            if (card != null) {
                float cw = screenSize.height;
                float hh = card.height / 2.0F;
                card.setY(cw - hh - hh);
            }
        }
        boolean diff = false;
        String label = "";
        if (rb.showLabel) {
            label = "";
            // The loop stops at the first label whose offset is past routeTime. It therefore picks
            // the last label reached only if view.labels is ordered by offset. With showLabel off
            // the label stays empty, which clears the subtitle.
            for (MapView2.LabelPosition ls : (ArrayList<MapView2.LabelPosition>) view.labels) {
                if (ls.offset > view.routeTime) {
                    break;
                }
                label = ls.text;
            }
        }
        // The subtitle is rebuilt when its text changes, on resize, or when the anchor moves; diff
        // also forces the total-distance box below to be rebuilt, since that box's position
        // depends on the subtitle.
        if (!label.equals(subtitleText) || resized || subtitleAnchor != effectAnchor) {
            diff = true;
        }
        if (diff) {
            subtitleAnchor = effectAnchor;
            subtitleText = label;
            // The old sprite is released before anything else, so an empty label, a missing
            // fontFace, an unhandled anchor or a null result from renderFlags all leave
            // subtitleSprite null.
            TextureFactory.release(subtitleSprite);
            subtitleSprite = null;
            if (!subtitleText.isEmpty()) {
                RenderEngine face = fontFace;
                if (face != null) {
                    float pad = RouteConstants.margin;
                    // Bottom anchor: text wraps to the screen width minus a margin on both sides
                    // and sits in the corner pad from the right edge and pad above the bottom.
                    if (effectAnchor == ActionLinkPart.bottom) {
                        float maxWidth = scr.width - pad * 2.0F;
                        Pixmap rf = ImageRenderer.renderFlags(face, subtitleText, sizeLevel == 0 ? 64.0F : 96.0F, maxWidth, effectAnchor);
                        if (rf != null) {
                            Texture tex = TextureFactory.createTexture(rf);
                            Sprite cs = new Sprite(tex);
                            subtitleSprite = cs;
                            cs.setPosition(scr.width - rf.pixmap.width - pad, pad);
                        }
                    } else if (effectAnchor == ActionLinkPart.top) {
                        float doublePad = pad * 2.0F;
                        float maxWidth = scr.width - doublePad;
                        Sprite card = sideSprite;
                        float left;
                        if (card != null) {
                            float cardWidth = card.width;
                            maxWidth -= cardWidth + pad;
                            left = cardWidth + doublePad;
                        } else {
                            left = pad;
                        }
                        Pixmap rf = ImageRenderer.renderFlags(face, subtitleText, sizeLevel == 0 ? 64.0F : 96.0F, maxWidth, effectAnchor);
                        if (rf != null) {
                            Texture tex = TextureFactory.createTexture(rf);
                            Sprite s1 = new Sprite(tex);
                            subtitleSprite = s1;
                            s1.setPosition(left, scr.height - rf.pixmap.height - pad);
                        }
                    } else if (effectAnchor == ActionLinkPart.left) {
                        float screenHeight = scr.height;
                        float doublePad = pad * 2.0F;
                        float maxWidth = screenHeight - doublePad;
                        float top = screenHeight - pad;
                        Sprite card = sideSprite;
                        if (card != null) {
                            maxWidth -= card.height + pad;
                            top -= card.height + pad;
                        }
                        Pixmap rf = ImageRenderer.renderFlags(face, subtitleText, sizeLevel == 0 ? 64.0F : 96.0F, maxWidth, effectAnchor);
                        if (rf != null) {
                            Texture tex = TextureFactory.createTexture(rf);
                            Sprite s2 = new Sprite(tex);
                            subtitleSprite = s2;
                            s2.setPosition(pad, top - rf.pixmap.height);
                        }
                    }
                }
            }
        }
        // The total-distance text is the last segmentLengths entry, formatted with the same style
        // as the current distance; an empty list or a last value of 0 leaves it null.
        String second = null;
        FloatList sl = view.route.segmentLengths;
        int slLen = sl.size;
        if (slLen != 0) {
            double lastLen = ((float[]) sl.items)[slLen - 1];
            if (lastLen != 0.0) {
                second = view.formatDistance(lastLen, labelStyle);
            }
        }
        // Null-safe comparison with the previous text; a resize or a rebuilt subtitle also forces
        // a rebuild, because the box's y depends on the subtitle height.
        if ((second == null ? secondaryText != null : !second.equals(secondaryText)) || resized || diff) {
            secondaryText = second;
            GlyphLayout layout2 = new GlyphLayout();
            secondaryLayout = layout2;
            BitmapFont sf = smallFont;
            // A null text is measured as an empty string, so the box is still built at its padding
            // size.
            String st = secondaryText != null ? secondaryText : "";
            layout2.b(sf, st, st.length(), sf.cache.color);
            GlyphLayout measuredLayout = secondaryLayout;
            float cw = measuredLayout.width;
            float ch = measuredLayout.height;
            // Padded by 60 px horizontally and 20 px vertically after rounding down to multiples
            // of 4.
            int boxWidth = (int) (cw / 4.0F) * 4 + 60;
            int boxHeight = (int) (ch / 4.0F) * 4 + 20;
            TextureFactory.release(secondarySprite);
            secondarySprite = null;
            Pixmap tp2 = ParticlePixmaps.create(boxWidth, boxHeight, 20, Color.F.f());
            Texture t2 = TextureFactory.createTexture(tp2);
            Sprite s3 = new Sprite(t2);
            secondarySprite = s3;
            int halfHeight = boxHeight / 2;
            // The resting position places the box's right 20 px past the screen edge, vertically
            // centred half a box height up. With width 1080 and box width 200 the origin x is 900,
            // and the target below is 1100.
            IntPoint ip = new IntPoint(scr.width - boxWidth + 20, halfHeight);
            slideOrigin = ip;
            TextureWrapper ts = subtitleSprite;
            // A bottom-anchored subtitle pushes the box up by the subtitle's height plus one
            // margin so the two do not overlap.
            if (ts != null && effectAnchor == ActionLinkPart.bottom) {
                ip.y = (int) (ts.texture.getHeight() + RouteConstants.margin + halfHeight);
            }
            IntPoint origin = slideOrigin;
            int originX = origin.x;
            int originY = origin.y;
            IntPoint ip2 = new IntPoint(originX, originY);
            ip2.x = originX + boxWidth;
            slideTarget = ip2;
        }
        double d8 = view.routeEnd;
        // isAhead means carHeight has passed routeEnd.
        isAhead = 0.0 < view.carHeight - d8;
        // y is how far carHeight is past routeEnd + 1.5. The box is shown only once y reaches 0
        // and a distance style is set.
        double y = view.carHeight - (d8 + 1.0 + 0.5);
        if (y < 0.0 || labelStyle == DistanceUnit.none) {
            active = false;
        } else {
            active = true;
            // alpha here is an interpolation fraction, not an opacity: 1.5 at y = 0, falling to 0
            // at y ≈ 0.214. The box therefore starts half a box width beyond slideTarget and
            // slides back to slideOrigin. For example, y = 0.1 gives 0.8, so x = 900 + 0.8 × 200 =
            // 1060.
            float alpha = (float) Math.max(0.0F, 1.5F - (7.0F * y));
            int sx = slideOrigin.x;
            int sy = slideOrigin.y;
            Sprite ss = secondarySprite;
            IntPoint sp = slideTarget;
            ss.setPosition((float) (sx + (alpha * (sp.x - sx))), (float) sy);
            // Once the box has settled, the small font pulses. wave = min(π, (y − 1/7)·12 − 1.3)
            // starts near −0.44, so the font first shrinks slightly. It peaks at scale 1.25 ×
            // 1.167 when wave is π/2, then returns to 1 and stays there once wave is capped at π
            // (y ≈ 0.51).
            if (alpha == 0.0F) {
                double time = (y - (1.0 / 7.0F)) * 12.0F;
                double wave = Math.min(3.141592653589793, time - 1.3);
                smallFont.data.setScale((float) (1.0 + (Math.sin(wave) / 4.0)), (float) (1.0 + (Math.sin(wave) / 6.0)));
            }
        }
        if (progress != null) {
            ArrayList segs = progress.segments;
            // The card stage runs while a segment is active, or for the first 0.3 of elapsed time
            // otherwise, which lets the card fade out.
            if (progress.activeIndex != -1 || progress.elapsed < 0.3) {
                // The card is rebuilt when the label differs from the loader's path, when no card
                // is ready, when the loader reports a video path, on resize, or when the frame
                // style changes.
                if (rc.path != progress.currentLabel() || !ready || rc.isVideoPath() || resized || style != displayMode) {
                    lastProgress = progress.segmentElapsed;
                    displayMode = style;
                    String lbl = progress.currentLabel();
                    String txt = "";
                    int textIndex = progress.activeIndex;
                    // Text and crop come from the active segment, or else from the last one; with
                    // neither, the text is empty and the crop null.
                    if (textIndex != -1) {
                        txt = ((RouteProgress.Segment) segs.get(textIndex)).text;
                    } else {
                        int fallbackIndex = progress.lastIndex;
                        if (fallbackIndex != -1) {
                            txt = ((RouteProgress.Segment) segs.get(fallbackIndex)).text;
                        }
                    }
                    CropRect crop;
                    int cropIndex = progress.activeIndex;
                    if (cropIndex != -1) {
                        crop = ((RouteProgress.Segment) segs.get(cropIndex)).style;
                    } else {
                        int fallbackIndex = progress.lastIndex;
                        if (fallbackIndex != -1) {
                            crop = ((RouteProgress.Segment) segs.get(fallbackIndex)).style;
                        } else {
                            crop = null;
                        }
                    }
                    rc.path = lbl;
                    // Undecorated style bakes a square card 90% of the shorter screen side, for
                    // example 972 px on 1080x1920, centred on the screen.
                    if (style == ViewMode.undecorated) {
                        IntPair sz = screenSize;
                        double side = Math.min(sz.width, sz.height) * 0.9;
                        double cx9 = sz.width * 0.5;
                        double cy9 = sz.height * 0.5;
                        int cardSize = (int) side;
                        Pixmap txtP9;
                        float txtW9;
                        float txtH9;
                        if (!txt.isEmpty()) {
                            RenderEngine face = fontFace;
                            Color tc = RouteConstants.cardTextColor;
                            // Text wraps 40 px inside the card and uses font size 48 or 64
                            // according to sizeLevel.
                            int maxTextWidth = (int) (cardSize - 40.0F);
                            txtP9 = ImageRenderer.renderText(face, tc, txt, maxTextWidth, cardSize / 3, sizeLevel == 0 ? 48.0F : 64.0F);
                            Gdx2DPixmap raw = txtP9.pixmap;
                            txtH9 = raw.height;
                            txtW9 = raw.width;
                        } else {
                            txtP9 = null;
                            txtW9 = 0.0F;
                            txtH9 = 0.0F;
                        }
                        float fi = cardSize;
                        float inner = fi - 40.0F;
                        // The art fills the inner square above the text: the full inner width, and
                        // the inner height minus the text height.
                        Vec2 area = new Vec2(inner, inner - txtH9 - 0.0);
                        TextureWrapper art8 = rc.createRegion(lastProgress, crop, area);
                        Pixmap.Format format = Pixmap.Format.RGBA8888;
                        ParticleFrameBuffer fb = new ParticleFrameBuffer(cardSize, cardSize, format);
                        SpriteBatch spriteBatch = new SpriteBatch();
                        ShapeRenderer sr10 = new ShapeRenderer();
                        Matrix4 cam4 = new Matrix4();
                        // The same projection goes to the batch and the shape renderer;
                        // matrixDirty makes the shape renderer pick up the matrix it was handed.
                        cam4.m(fi, fi);
                        spriteBatch.setProjectionMatrix(cam4);
                        sr10.projectionMatrix.set(cam4);
                        sr10.matrixDirty = true;
                        fb.begin();
                        // Cleared to fully transparent so the areas outside the rounded background
                        // stay see-through in the baked card.
                        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
                        GLES20.glClear(16384);
                        // rounded card background: two crossing rects plus the four corners
                        sr10.begin(ShapeRenderer.ShapeType.Filled);
                        Color bg0 = RouteConstants.cardColor;
                        sr10.color.set(bg0);
                        // One band spans the full width inset 20 px top and bottom and the other
                        // spans the full height inset 20 px left and right, leaving the four 20 px
                        // corners to the calls below.
                        sr10.rect(0.0F, 20.0F, fi, inner);
                        sr10.rect(20.0F, 0.0F, inner, fi);
                        sr10.q(20.0F, 20.0F);
                        float far = fi - 20.0F;
                        sr10.q(20.0F, far);
                        sr10.q(far, 20.0F);
                        sr10.q(far, far);
                        sr10.end();
                        spriteBatch.begin();
                        Texture ptx;
                        if (txtP9 != null) {
                            ptx = new Texture(txtP9);
                            // Text is centred in the inner width and sits 20 px up from the bottom
                            // edge; the art is drawn directly above it.
                            spriteBatch.draw(new TextureWrapper(ptx), (int) (inner - txtW9) / 2 + 20.0F, 20.0F, txtW9, txtH9);
                        } else {
                            ptx = null;
                        }
                        if (art8 != null) {
                            spriteBatch.draw(art8, 20.0F, (int) (txtH9 + 20.0F + 0.0), (int) area.x, (int) area.y);
                        }
                        spriteBatch.end();
                        // The read comes after the batch has ended and before the offscreen buffer
                        // ends, so the pixels read are the finished card.
                        Pixmap pixels9 = new Pixmap(cardSize, cardSize, format);
                        PlatformUtils.readPixelsToBuffer(pixels9, cardSize, cardSize);
                        fb.end();
                        // The buffer, batch and shape renderer are created and disposed on each
                        // rebuild; none of them outlive this block.
                        fb.dispose();
                        spriteBatch.dispose();
                        sr10.dispose();
                        TextureFactory.release(cardSprite);
                        Texture t9 = TextureFactory.createTexture(pixels9);
                        Sprite s9 = new Sprite(t9);
                        cardSprite = s9;
                        s9.originX = s9.width / 2.0F;
                        s9.originY = s9.height / 2.0F;
                        s9.dirty = true;
                        // Flipped vertically to match the row order of the read-back pixels, and
                        // given a centre origin so the scaling below grows the card from its
                        // middle.
                        s9.flip(false, true);
                        Sprite c9 = cardSprite;
                        c9.setPosition((float) cx9 - c9.originX, (float) cy9 - c9.originY);
                        // The art and text textures are disposed once baked, because the card now
                        // holds its own copy of the pixels.
                        if (art8 != null) {
                            Texture artTexture = art8.texture;
                            if (artTexture != null) {
                                artTexture.dispose();
                            }
                        }
                        if (ptx != null) {
                            ptx.dispose();
                        }
                        if (txtP9 != null) {
                            txtP9.dispose();
                        }
                    } else {
                        // Any other style bakes a full-screen image over an opaque black
                        // background, with the text near the bottom.
                        IntPair sz = screenSize;
                        double cx6 = sz.width * 0.5;
                        double cy6 = sz.height * 0.5;
                        Pixmap txtP6;
                        float txtW6;
                        float txtH6;
                        if (!txt.isEmpty()) {
                            RenderEngine face = fontFace;
                            Color tc6 = Color.e;
                            int screenWidth = sz.width;
                            int maxTextWidth = (int) (screenWidth - 80.0F);
                            // Text wraps 80 px narrower than the screen.
                            txtP6 = ImageRenderer.renderText(face, tc6, txt, maxTextWidth, screenWidth / 3, sizeLevel == 0 ? 48.0F : 64.0F);
                            Gdx2DPixmap raw = txtP6.pixmap;
                            txtH6 = raw.height;
                            txtW6 = raw.width;
                        } else {
                            txtP6 = null;
                            txtW6 = 0.0F;
                            txtH6 = 0.0F;
                        }
                        AspectRatio current = lastShape;
                        AspectRatio square = AspectRatio.square;
                        TextureWrapper art6;
                        // For a square shape, the crop is passed to createRegion with the screen
                        // size and the result is stretched to fill the screen. Other shapes get
                        // the whole region, which is then fitted below.
                        if (current == square) {
                            double rr = sz.width;
                            int rh = sz.height;
                            art6 = rc.createRegion(lastProgress, crop, new Vec2(rr, rh));
                        } else {
                            art6 = rc.createRegion(lastProgress, null, null);
                        }
                        Pixmap.Format format = Pixmap.Format.RGBA8888;
                        ParticleFrameBuffer fb6 = new ParticleFrameBuffer(sz.width, sz.height, format);
                        SpriteBatch spriteBatch = new SpriteBatch();
                        ShapeRenderer sr6 = new ShapeRenderer();
                        Matrix4 cam = new Matrix4();
                        cam.m(sz.width, sz.height);
                        spriteBatch.setProjectionMatrix(cam);
                        sr6.projectionMatrix.set(cam);
                        sr6.matrixDirty = true;
                        fb6.begin();
                        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
                        GLES20.glClear(16384);
                        spriteBatch.begin();
                        if (lastShape == square) {
                            if (art6 != null) {
                                spriteBatch.draw(art6, 0.0F, 0.0F, sz.width, sz.height);
                            }
                        } else if (art6 != null) {
                            // Breaking out of the labelled block skips the letterbox fallback once
                            // the cropped draw has covered the screen.
                            drawFitted:
                            {
                                // cover the screen with the cropped square when it fills the whole area
                                if (crop != null) {
                                    double screenW = sz.width;
                                    double screenH = sz.height;
                                    int regionWidth = art6.width;
                                    double regionH = art6.height;
                                    double regionW = regionWidth;
                                    // Crop values are fractions of the region. The region is
                                    // scaled so the crop width fills the shorter screen side,
                                    // centred within the longer one. Example: screen 1920x1080,
                                    // region 1000x1000, crop x 0.2, y 0.2, width 0.5 gives scale
                                    // 2.16, a 2160x2160 draw, drawX = 420 − 432 = −12 and drawY =
                                    // −432.
                                    double cropX = crop.x * regionW;
                                    double cropW = crop.width * regionW;
                                    double cropY = crop.y * regionH;
                                    double drawW;
                                    double drawY;
                                    double drawH;
                                    double drawX;
                                    if (screenW > screenH) {
                                        double scale = screenH / cropW;
                                        drawW = regionW * scale;
                                        drawY = -cropY * scale;
                                        drawH = regionH * scale;
                                        drawX = (screenW - screenH) / 2.0 - cropX * scale;
                                    } else {
                                        double scale = screenW / cropW;
                                        drawY = (screenH - screenW) / 2.0 - cropY * scale;
                                        drawW = regionW * scale;
                                        drawX = -cropX * scale;
                                        drawH = regionH * scale;
                                    }
                                    // The cropped draw is used only if it covers all four screen
                                    // edges. In the example, −12 + 2160 ≥ 1920 and −432 + 2160 ≥
                                    // 1080, so it passes; with crop x 0.1, drawX would be 204 and
                                    // the letterbox would be used instead.
                                    if (!(drawX > 0.0) && !(drawY > 0.0) && !(drawX + drawW < screenW) && !(drawY + drawH < screenH)) {
                                        // drawY is measured from the top, so it is converted to
                                        // the batch's bottom-up y: 1080 + 432 − 2160 = −648 in the
                                        // example.
                                        spriteBatch.draw(art6, (float) drawX, (float) (screenH - drawY - drawH), (float) drawW, (float) drawH);
                                        break drawFitted;
                                    }
                                }
                                // otherwise letterbox the whole region
                                double regionW = art6.width;
                                double regionH = art6.height;
                                double screenW = sz.width;
                                double screenH = sz.height;
                                double scaleX = screenW / regionW;
                                double scaleY = screenH / regionH;
                                double fitH;
                                double fitW;
                                // The letterbox uses the smaller of the two scales and centres the
                                // result. A 1000x500 region on 1080x1920 gives scaleX 1.08, so the
                                // draw is 1080x540 at y 690.
                                if (scaleY < scaleX) {
                                    fitH = screenH;
                                    fitW = scaleY * regionW;
                                } else if (scaleX < scaleY) {
                                    fitW = screenW;
                                    fitH = scaleX * regionH;
                                } else {
                                    fitW = screenW;
                                    fitH = screenH;
                                }
                                spriteBatch.draw(art6, (int) ((screenW - fitW) / 2.0), (int) ((screenH - fitH) / 2.0), (int) fitW, (int) fitH);
                            }
                        }
                        // If any of the batch's four blend factors differ from the fixed values,
                        // queued sprites are flushed first so they keep their old blending, and
                        // then the factors are set.
                        if (spriteBatch.blendSrcFunc != 770 || spriteBatch.blendDstFunc != 771 || spriteBatch.blendSrcFuncAlpha != 0 || spriteBatch.blendDstFuncAlpha != 1) {
                            spriteBatch.flush();
                            spriteBatch.blendSrcFunc = 770;
                            spriteBatch.blendDstFunc = 771;
                            spriteBatch.blendSrcFuncAlpha = 0;
                            spriteBatch.blendDstFuncAlpha = 1;
                        }
                        if (txt.length() > 0) {
                            // The backdrop spans the text plus 20 px on every side. With width
                            // 1080 and text width 600, ox6 = 200, so the backdrop runs from x 220
                            // to 860 while the text starts at 240.
                            int ox6 = (int) (sz.width - 80.0F - txtW6) / 2;
                            Texture pT = fontTexture;
                            float hw = 40.0F + ox6;
                            float fx = hw - 20.0F;
                            float fw = txtW6 + 40.0F;
                            float fh = txtH6 + 40.0F;
                            // text backdrop quad written straight into the batch vertices
                            if (!spriteBatch.drawing) {
                                throw new IllegalStateException("SpriteBatch.begin must be called before draw.");
                            }
                            Texture ltm = spriteBatch.lastTexture;
                            float[] f = spriteBatch.vertices;
                            // Switching to the backdrop texture flushes the sprites queued with
                            // the previous one; otherwise a full vertex array is flushed to make
                            // room for four more vertices.
                            if (pT != ltm) {
                                spriteBatch.flush();
                                spriteBatch.lastTexture = pT;
                                pT.getWidth();
                                pT.getHeight();
                            } else if (spriteBatch.idx == f.length) {
                                spriteBatch.flush();
                            }
                            float x2 = fx + fw;
                            float y2 = fh + 20.0F;
                            int idx = spriteBatch.idx;
                            // Four vertices of five floats each (x, y, packed colour, u, v),
                            // ordered bottom-left, top-left, top-right, bottom-right. v runs 1 at
                            // the bottom to 0 at the top.
                            f[idx] = fx;
                            f[idx + 1] = 20.0F;
                            float c6 = spriteBatch.colorPacked;
                            f[idx + 2] = c6;
                            f[idx + 3] = 0.0F;
                            f[idx + 4] = 1.0F;
                            f[idx + 5] = fx;
                            f[idx + 6] = y2;
                            f[idx + 7] = c6;
                            f[idx + 8] = 0.0F;
                            f[idx + 9] = 0.0F;
                            f[idx + 10] = x2;
                            f[idx + 11] = y2;
                            f[idx + 12] = c6;
                            f[idx + 13] = 1.0F;
                            f[idx + 14] = 0.0F;
                            f[idx + 15] = x2;
                            f[idx + 16] = 20.0F;
                            f[idx + 17] = c6;
                            f[idx + 18] = 1.0F;
                            f[idx + 19] = 1.0F;
                            // Advancing idx by 20 commits the quad, which is drawn on the next
                            // flush or end.
                            spriteBatch.idx = idx + 20;
                        }
                        Texture ptx6;
                        if (txtP6 != null) {
                            ptx6 = new Texture(txtP6);
                            // Text is drawn 40 px up and at the same x offset used for the
                            // backdrop, so it sits inside the backdrop's 20 px border.
                            spriteBatch.draw(new TextureWrapper(ptx6), 40.0F + (int) (sz.width - 80.0F - txtW6) / 2, 40.0F, txtW6, txtH6);
                        } else {
                            ptx6 = null;
                        }
                        spriteBatch.end();
                        Pixmap pixels6 = new Pixmap(sz.width, sz.height, format);
                        PlatformUtils.readPixelsToBuffer(pixels6, sz.width, sz.height);
                        fb6.end();
                        fb6.dispose();
                        spriteBatch.dispose();
                        sr6.dispose();
                        // The previous card sprite is released before the new baked image replaces
                        // it.
                        TextureFactory.release(cardSprite);
                        Texture t6 = TextureFactory.createTexture(pixels6);
                        Sprite s6 = new Sprite(t6);
                        cardSprite = s6;
                        s6.originX = s6.width / 2.0F;
                        s6.originY = s6.height / 2.0F;
                        s6.dirty = true;
                        s6.flip(false, true);
                        Sprite c6s = cardSprite;
                        c6s.setPosition((float) cx6 - c6s.originX, (float) cy6 - c6s.originY);
                        if (art6 != null) {
                            Texture artTexture = art6.texture;
                            if (artTexture != null) {
                                artTexture.dispose();
                            }
                        }
                        if (ptx6 != null) {
                            ptx6.dispose();
                        }
                        if (txtP6 != null) {
                            txtP6.dispose();
                        }
                    }
                }
                double scale;
                double alpha;
                // Undecorated cards grow from 0 to 0.9 scale in the first 0.1 of the segment, then
                // creep to 1.0 when elapsed reaches the segment length. For length 2.0 and elapsed
                // 1.05, the scale is 0.9 + 0.095 / 1.9 = 0.95.
                if (style == ViewMode.undecorated) {
                    int activeIndex = progress.activeIndex;
                    if (activeIndex != -1) {
                        double elapsed = progress.segmentElapsed;
                        if (elapsed < 0.1) {
                            scale = elapsed * 0.9 / 0.1;
                        } else {
                            double grown = (elapsed - 0.1) * 0.1;
                            double len;
                            // Within this branch activeIndex is already known not to be -1, so the
                            // length always comes from the active segment.
                            if (activeIndex != -1) {
                                len = ((RouteProgress.Segment) segs.get(activeIndex)).length;
                            } else {
                                int lastIndex = progress.lastIndex;
                                len = lastIndex != -1 ? ((RouteProgress.Segment) segs.get(lastIndex)).length : 1.0;
                            }
                            scale = grown / (len - 0.1) + 0.9;
                        }
                        alpha = 1.0;
                    } else {
                        // With no active segment, elapsed is below 0.3 here, so the card fades
                        // from opaque toward 0 at full size.
                        alpha = 1.0 - progress.elapsed / 0.3;
                        scale = 1.0;
                    }
                } else if (style != ViewMode.fullscreen) {
                    alpha = 1.0;
                    scale = 0.0;
                } else if (progress.activeIndex != -1) {
                    double elapsed = progress.segmentElapsed;
                    if (elapsed < 0.1) {
                        alpha = elapsed / 0.1;
                        scale = 1.0;
                    } else {
                        alpha = 1.0;
                        scale = 1.0;
                    }
                } else {
                    alpha = 1.0 - progress.elapsed / 0.3;
                    scale = 1.0;
                }
                Sprite card10 = cardSprite;
                if (card10 != null) {
                    card10.scaleY = card10.scaleX = (float) scale;
                    card10.dirty = true;
                    card10.setAlpha((float) alpha);
                }
                // Marked ready after the scale and alpha are applied; returning here skips the
                // reset below.
                ready = true;
                return;
            }
            // Reached only when no segment is active and 0.3 has elapsed. Clearing ready forces
            // the next segment to rebuild its card.
            if (ready) {
                ready = false;
            }
        }
    }
}
