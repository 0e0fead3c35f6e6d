/*
 * Shows the variations of one segment, one at a time. The constructor wraps the pool's main node,
 * adds the overlay node, and puts the camera node inside cameraOrbit, which an OrbitController
 * drives. setLevel builds units for every variation when subtitle is empty, or only the first
 * otherwise. It renders avatar textures for avatar levels, groups each variation's units under a
 * node in nodes, lays them out along z and selects index 0. selectIndex moves the previous node
 * out and brings the new one in with animation.
 */
package app.level;

import animation.Animation2;
import animation.SequentialGroup;
import app.support.AdHostUtils;
import app.support.ObjectArray;
import bitmaps.ImageRenderer;
import bitmaps.RenderEngine;
import core.FileAccess;
import geometry.DepthTest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import models.ModelInfo;
import particles.ParticleCamera;
import platform.AssetFile;
import platform.FileService;
import scene.OrbitController;
import scene.SceneNode;

public final class PreviewScreen extends PreviewRenderer {

	public final ArrayList tileNames = new ArrayList();

	public final ArrayList nodes = new ArrayList();
	public final SceneNode cameraOrbit = new SceneNode("cameraOrbit");
    public final OrbitController cameraController;

	/**
	 * -1 means nothing is shown yet, so the next selectIndex skips the exit animation.
	 */
	public int selected = -1;

	/**
	 * An empty subtitle selects gallery mode, which shows all variations and keeps the camera
	 * closer; a non-empty subtitle shows one variation.
	 */
	public String subtitle = "";
	public boolean moved = false;

	public Segment level;
	/**
	 * Set in setLevel to half the tallest model plus the lift; the camera orbit is raised to a
	 * third of it.
	 */
	public float levelWidth = 0.0f;

	public final RouteManager animator = new RouteManager();

	public PreviewScreen(String name, RenderEngine renderEngine) {
		super(null, renderEngine, name, false);
		SceneNode wrapper = new SceneNode("");
		wrapper.addChild(this.pool.mainNode);
		this.sceneRoot.root.addChild(wrapper);
		this.sceneRoot.root.addChild(this.pool.overlayNode);
		this.cameraOrbit.addChild(this.cameraNode);
		this.sceneRoot.root.addChild(this.cameraOrbit);
		ParticleCamera perspective = this.camera;
		perspective.fieldOfView = 60.0f;
		perspective.b.o(0.0f, 0.0f, -1.0f);
		this.camera.c.o(0.0f, 1.0f, 0.0f);
		com.badlogic.gdx.graphics.a_2 cam = this.camera;
		cam.h = 1.0f;
		cam.i = 500.0f;
		this.cameraNode.attachCamera(cam);
		this.cameraController = new OrbitController(this.cameraOrbit, this.cameraNode);
	}

    public final void setLevel(String levelName, String subtitleText) {
        this.subtitle = subtitleText;
		this.level = Segment.getByName(levelName);
		String typeName = Segment.getTypeName(levelName);
		ArrayList<String> arrayList = new ArrayList<>();
		// Unit names take the form "<type>_NN"; a variationCount of 3 gives suffixes _01, _02 and
		// _03.
		int count = subtitleText.isEmpty() ? this.level.variationCount : 1;
		for (int i = 0; i < count; i++) {
			arrayList.add(String.format(Locale.US, "%s_%02d", typeName, Integer.valueOf(i + 1)));
		}
		SceneBuilder2 builder = this.pool;
		builder.buildUnits(this.assets, arrayList, true, false, BuildMode.preview, null);
		if (this.level.name.startsWith("avatar")) {
			RenderEngine renderer = config;
            if (renderer != null) {
                // Slot 0 renders a "your-photo" placeholder in PALETTE[0]. Any other slot uses its
                // bundled photo and is skipped when that file is absent. The texture number is
                // slot + 1 while the photo number is slot, so slot 1 pairs avatar_02/avatar_01
                // with avatar_photo_01.jpg.
                for (int slot = 0; slot < 6; slot++) {
                    String textureKey = String.format(Locale.US, "avatar_%02d/avatar_01", Integer.valueOf(slot + 1));
                    String photoPath = String.format(Locale.US, "models/avatar_photo_%02d.jpg", Integer.valueOf(slot));
                    com.badlogic.gdx.graphics.h_2 bitmap;
                    if (slot == 0) {
                        bitmap = ImageRenderer.renderAvatar(renderer, null, null, "your-photo," + RouteConstants.PALETTE[slot], RenderEngine.AvatarStyle.AVATAR);
                    } else {
                        FileService files = AdHostUtils.fileSystem;
                        AssetFile photo = new AssetFile(files.assetManager, photoPath, FileAccess.Location.Internal);
                        if (!photo.exists()) {
                            continue;
                        }
                        bitmap = ImageRenderer.renderAvatar(renderer, photo.read(), null, null, RenderEngine.AvatarStyle.AVATAR);
                    }
                    if (bitmap != null) {
                        this.pool.loadTextures(textureKey, bitmap);
                        bitmap.a();
                    }
                }
		    }
		}
		for (int i = 0; i < arrayList.size(); i++) {
			this.nodes.add(new SceneNode(null));
			String[] allKeys = new SegmentLayout(arrayList.get(i)).allKeys();
			this.tileNames.add(Arrays.asList(allKeys));
			// findUnit must find the first key's unit; it is moved out of the pool tree and under
			// this variation's holder node.
			SceneNode rootNode = this.pool.findUnit(allKeys[0]);
			rootNode.removeFromParent();
			((SceneNode) this.nodes.get(i)).addChild(rootNode);
			this.pool.rotatedUnit.addChild((SceneNode) this.nodes.get(i));
			// Every key present in nodeMap is added under the holder as well; the holder then
			// starts transparent until selectIndex fades it in.
			for (String key : allKeys) {
                SceneNode node = (SceneNode) this.pool.nodeMap.get(key);
				if (node != null) {
					((SceneNode) this.nodes.get(i)).addChild(node);
				}
			}
			((SceneNode) this.nodes.get(i)).setOpacityValue(0.0f);
		}
		float maxHeight = 0.0f;
		// The layout matches the route layout, with tier i + 1, except that a preset x replaces x
		// and a preset y adds to the lift, so the lift accumulates for later children. The lengths
		// and positions arrays must have an entry for each child.
		for (int i = 0; i < this.nodes.size(); i++) {
			ModelInfo[] modelInfos = this.level.getModelInfos(i + 1);
			ArrayList lengths = new ArrayList();
			for (ModelInfo modelInfo : modelInfos) {
				maxHeight = Math.max(maxHeight, modelInfo.dimensions.y);
				if (this.level.previewSpacingFixed) {
					lengths.add(Float.valueOf(0.0f));
				} else {
					lengths.add(Float.valueOf(modelInfo.dimensions.z));
				}
			}
			float[] spacings = this.level.previewSpacings;
			double total = 0.0d;
			Iterator it = lengths.iterator();
			while (it.hasNext()) {
				total += ((Number) it.next()).doubleValue();
			}
			float lengthSum = (float) total;
			float spacingSum = 0.0f;
            for (float spacing : spacings) {
				spacingSum += spacing;
			}
			float span = spacingSum + lengthSum;
			float gravX = this.level.isFlying ? 10.0f : 0.0f;
			float offset = 0.0f;
			ObjectArray.ArrayIterator<SceneNode> children = ((SceneNode) this.nodes.get(i)).children.iterator();
			int index = 0;
			while (children.hasNext()) {
				SceneNode child = children.next();
				DepthTest position = new DepthTest();
				position.x = 0.0f;
				DepthTest preset = this.level.positions[index];
				if (preset != null) {
					position.x = preset.x;
					gravX += preset.y;
				}
				position.y = gravX;
				position.z = (span / 2.0f) - (((Float) lengths.get(index)).floatValue() / 2.0f) - offset;
				child.translation = position;
				offset += ((Float) lengths.get(index)).floatValue() + (index < spacings.length ? spacings[index] : 0.0f);
				index++;
			}
			// maxHeight grows across all variations, but levelWidth is overwritten each time, so
			// the last variation's lift decides the final value.
			this.levelWidth = (maxHeight / 2.0f) + gravX;
		}
		Iterator<SceneNode> nodeIterator = this.nodes.iterator();
		while (nodeIterator.hasNext()) {
			ObjectArray.ArrayIterator<SceneNode> children = nodeIterator.next().children.iterator();
			while (children.hasNext()) {
				children.next().playAnimation(0.0f, -1.0f, -1);
			}
		}
		this.cameraOrbit.translation.y = this.levelWidth / 3.0f;
		selectIndex(0);
		// Gallery mode places the camera at previewDistancePhone × 1.8; single mode places it 1.5
		// times farther, at × 2.7.
		if (subtitleText.isEmpty()) {
			this.cameraNode.setTranslation(0.0f, 0.0f, this.level.previewDistancePhone * 1.8f);
			return;
		}
		this.cameraNode.setTranslation(0.0f, 0.0f, this.level.previewDistancePhone * 1.5f * 1.8f);
	}

    /**
     * An index at or past nodes.size() is ignored. The previous node fades out over 0.2 and tweens
     * its offset over 0.3.
     */
    public final void selectIndex(int i) {
        if (this.nodes.size() > i) {
			boolean first = this.selected == -1;
			if (!first) {
				SceneNode previous = (SceneNode) this.nodes.get(this.selected);
				previous.addUpdater(Animation2.fadeOut(0.2f));
				previous.addUpdater(Animation2.offsetTween(0.0f, 10.0f, 0.3f));
			}
			this.selected = i;
			if (i != -1) {
                if (this.subtitle.isEmpty()) {
                    SceneNode node = (SceneNode) this.nodes.get(this.selected);
                    node.translation = new DepthTest(0.0f, 0.0f, -20.0f);
                    node.addUpdater(Animation2.offsetTween(0.0f, 0.0f, 0.6f));
                    // In gallery mode the new node slides in from z = -20. Its fade-in waits 0.3
                    // when another node was shown, the length of that node's exit tween.
                    float delay = !first ? 0.3f : 0.0f;
                    Animation2[] sequence = {new Animation2(delay), Animation2.fadeIn(0.3f)};
                    node.addUpdater(new SequentialGroup(sequence));
                    return;
                }
                SceneNode node = (SceneNode) this.nodes.get(this.selected);
                // In single mode the node is placed at z = 15 and fades in, and the callback then
                // sets moved to true.
                node.translation = new DepthTest(0.0f, 0.0f, 15.0f);
                Animation2[] sequence = {Animation2.fadeIn(0.3f), Animation2.callback(new androidx.compose.ui.platform.w_2(0) {
			    @Override
            	public final void e(SceneNode target) {
				PreviewScreen.this.moved = true;
			}
			})};
                node.addUpdater(new SequentialGroup(sequence));
            }
        }
	}
}
