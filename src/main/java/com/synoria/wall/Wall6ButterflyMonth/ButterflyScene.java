/*
 * Draws a textured box seen from its centre, four groups of flower particles placed near its
 * walls, and four animated butterfly sprites, all from one fixed-point quad buffer. The
 * constructor builds the vertex and texture coordinate buffers and uploads every bitmap as a
 * texture, so it needs a current GL context. updateSettings resizes the particle groups and sets
 * the automatic yaw step. Each draw call advances the box yaw, every particle's frame counter and
 * every sprite's depth and wing frame by one step.
 */
package com.synoria.wall.Wall6ButterflyMonth;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLU;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
* Textured box scene with animated particle groups and moving sprites
*
*/
public final class ButterflyScene {
	private int[] textures = new int[10];
	private IntBuffer texCoordBuffer = null;
	private IntBuffer vertexBuffer = null;
	private int[] flowerTextures = new int[15];
	/**
	 * Each particle's frame counter runs from 0 to 100; its flower is drawn only while the counter
	 * is below 90.
	 */
	private int[][] frameCounters = new int[4][50];
	/**
	 * Indexed by group, then member, then x, y, z.
	 */
	private float[][][] positions = new float[4][50][3];
	private int[] butterflyTextures = new int[12];
	/**
	 * Wing animation step per sprite, from 0 to 47.
	 */
	private int[] frameIndex = new int[4];
	private float[][] spritePositions = new float[4][3];
	private float[] speeds = new float[4];
	/**
	 * Degrees added to angle each frame; angle holds the automatic yaw in [0, 360).
	 */
	private double angleStep = 0;
	private double angle = 0;
	private Random random = new Random();

	/**
	* Main constructor for class
	*
	* @param gl Context containing OpenGL reference
	* @param resources Application resources
	*/
	public ButterflyScene(GL10 gl, Resources resources) {
		// Create vertices
		int half = 0x8000;
		// Six quads of four vertices each, every quad a triangle strip; in 16.16 fixed point
		// 0x8000 is 0.5, so the box is a unit cube around the origin.
		int[] vertices = {
				-half, -half, -half,
				 half, -half, -half,
				-half,  half, -half,
				 half,  half, -half,
				-half, -half,  half,
				-half,  half,  half,
				 half, -half,  half,
				 half,  half,  half,
				 half, -half,  half,
				 half,  half,  half,
				 half, -half, -half,
				 half,  half, -half,
				-half, -half, -half,
				-half,  half, -half,
				-half, -half,  half,
				-half,  half,  half,
				-half,  half,  half,
				-half,  half, -half,
				 half,  half,  half,
				 half,  half, -half,
				-half, -half,  half,
				 half, -half,  half,
				-half, -half, -half,
				 half, -half, -half
		};
		// Texture coordinates are inset by 80/65536 of the image on each side, keeping linear
		// filtering away from the image border.
		int edge = 80;
		int[] texCoords = {
				edge, 65536-edge,
				65536-edge, 65536-edge,
				edge, edge,
				65536-edge, edge,
				65536-edge, 65536-edge,
				65536-edge, edge,
				edge, 65536-edge,
				edge, edge,
				65536-edge, 65536-edge,
				65536-edge, edge,
				edge, 65536-edge,
				edge, edge,
				65536-edge, 65536-edge,
				65536-edge, edge,
				edge, 65536-edge,
				edge, edge,
				edge, 65536-edge,
				65536-edge, 65536-edge,
				edge, edge,
				65536-edge, edge,
				edge, edge,
				edge, 65536-edge,
				65536-edge, edge,
				65536-edge, 65536-edge
		};

		// Assign vertex buffer
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		// Native byte order is used because GL reads the direct buffer as raw memory; position(0)
		// rewinds the buffer after the put.
		vbb.order(ByteOrder.nativeOrder());
		vertexBuffer = vbb.asIntBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		// Assign texture coordinate buffer
		ByteBuffer tbb = ByteBuffer.allocateDirect(texCoords.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		texCoordBuffer = tbb.asIntBuffer();
		texCoordBuffer.put(texCoords);
		texCoordBuffer.position(0);

		// Load bitmaps and convert into textures
		Bitmap[] bitmaps = new Bitmap[6];
		bitmaps[0] = BitmapFactory.decodeResource(resources, R.drawable.img_r);
		bitmaps[1] = BitmapFactory.decodeResource(resources, R.drawable.img_l);
		bitmaps[2] = BitmapFactory.decodeResource(resources, R.drawable.img_b);
		bitmaps[3] = BitmapFactory.decodeResource(resources, R.drawable.img_f);
		bitmaps[4] = BitmapFactory.decodeResource(resources, R.drawable.img_u);
		bitmaps[5] = BitmapFactory.decodeResource(resources, R.drawable.img_d);
		textures = loadBitmapTextures(gl, bitmaps);
		// Relies on the 15 flower frames and 12 butterfly frames having consecutive resource IDs.
		flowerTextures = loadTextureRange(gl, resources, R.drawable.k_0001, flowerTextures.length);
		butterflyTextures = loadTextureRange(gl, resources, R.drawable.cyo_0001, butterflyTextures.length);
		// Sprites start a quarter cycle apart (0, 12, 24, 36), so their wing frames differ.
		for (int i = 0; i < frameIndex.length; i++) {
			frameIndex[i] = i * 12;
			resetSprite(i);
		}
		// Starting depths spread the sprites across the -6 to 6 range that draw wraps over.
		spritePositions[0][2] = -4.5f;
		spritePositions[1][2] = 1.5f;
		spritePositions[2][2] = -1.5f;
		spritePositions[3][2] = 4.5f;
	}

	/**
	* Reset position of a moving sprite
	*
	* @param index Sprite identification
	*/
	private void resetSprite(int index) {
		// Height falls in [0.6, 2.3), lowered by 2 for even sprites to [-1.4, 0.3); x falls in [1,
		// 2) and speed in [0.01, 0.05) per frame.
		spritePositions[index][1] = random.nextFloat() * 1.7f + 0.6f;
		if (index % 2 == 0) {
			spritePositions[index][1] -= 2f;
		}

		spritePositions[index][0] = random.nextFloat() + 1f;

		speeds[index] = random.nextFloat() * 0.04f + 0.01f;
	}

	/**
	* Extract a range of textures from a series of image resources
	*
	* @param gl Context containing OpenGL reference
	* @param resources Application resources
	* @param startId Index of first image in series
	* @param count Number of resources in series
	*
	* @return Array of textures
	*/
	private static int[] loadTextureRange(GL10 gl, Resources resources, int startId, int count) {
		Bitmap[] tempBitmaps = new Bitmap[count];
		for (int i = 0; i < count; i++) {
			tempBitmaps[i] = BitmapFactory.decodeResource(resources, startId + i);
		}
		return loadBitmapTextures(gl, tempBitmaps);
	}

	/**
	* Extract textures from an array of bitmaps
	*
	* @param gl Context containing OpenGL reference
	* @param images Array of bitmaps
	*
	* @return Array of textures
	*/
	private static int[] loadBitmapTextures(GL10 gl, Bitmap[] images) {
		// One texture name is generated per bitmap; each bitmap is uploaded with linear filtering
		// and then recycled, so its pixels are unusable afterwards.
		int[] buffer = new int[images.length];
		gl.glGenTextures(images.length, buffer, 0);
		for (int i = 0; i < images.length; i++) {
			gl.glBindTexture(GL10.GL_TEXTURE_2D, buffer[i]);
			
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, images[i], 0);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		 
			images[i].recycle();
		}
		return buffer;
	}

	/**
	* Reset position of a group member
	*
	* @param group Identification for group
	* @param index Sub-position in group
	*/
	private void resetPosition(int group, int index) {
		// Groups 0 and 1 sit on the z = -8 and z = 8 walls, groups 2 and 3 on the x = 8 and x = -8
		// walls.
		if (group < 2) {
			positions[group][index][2] = 8f;
			if (group == 0) {
				positions[group][index][2] *= -1;
			}
			// 4 - r*8 + 4 puts the height in (0, 8], and 8 - r*16 puts the free wall coordinate in
			// (-8, 8].
			positions[group][index][1] = 4f - (random.nextFloat() * 4f * 2f) + 4f;
			positions[group][index][0] = 8f - (random.nextFloat() * 8f * 2f);
		} else {
			positions[group][index][0] = 8f;
			if (group == 3) {
				positions[group][index][0] *= -1;
			}
			positions[group][index][1] = 4f - (random.nextFloat() * 4f * 2f) + 4f;
			positions[group][index][2] = 8f - (random.nextFloat() * 8f * 2f);
		}
	}

	/**
	* Update scene settings and reset all group members
	*
	* @param rate Scene rotation rate
	* @param amount Number of group members per group
	*/
	public final void updateSettings(int rate, int amount) {
		// A rate of 100 gives 1.431 degrees per frame, about one turn every 252 frames.
		angleStep = rate * 0.01431;
		frameCounters = new int[4][amount];
		positions = new float[4][amount][3];
		for (int i = 0; i < frameCounters.length; i++) {
			for (int j = 0; j < amount; j++) {
				// Counters are staggered across 0 to 100; with amount 20, member j starts at 5*j,
				// so members respawn in different frames. An amount of 0 leaves the groups empty
				// and never divides.
				frameCounters[i][j] = j*100/amount;
				resetPosition(i, j);
			}
		}
	}

	/**
	* Draw all scene members
	*
	* @param gl Context containing OpenGL reference
	*/
	public final void draw(GL10 gl, float[] rotations, float velocity) {
		// rotations holds yaw then pitch in degrees; velocity shifts sprite speed along with the
		// user's spin.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glVertexPointer(3, GL10.GL_FIXED, 0, vertexBuffer); 
		gl.glTexCoordPointer(2, GL10.GL_FIXED, 0, texCoordBuffer);
		double[] lookArray = new double[3];
		angle += angleStep;
		if (angle >= 360) {
			angle -= 360;
		}
		gl.glPushMatrix();
		// The look direction is a unit vector built from pitch and total yaw: pitch 0 with total
		// yaw 90 gives (0, 0, 1).
		lookArray[0] = Math.cos(rotations[1] * Math.PI / 180);
		lookArray[1] = Math.sin(rotations[1] * Math.PI / 180);
		lookArray[2] = lookArray[0] * Math.sin((rotations[0] + angle) * Math.PI / 180);
		lookArray[0] = lookArray[0] * Math.cos((rotations[0] + angle) * Math.PI / 180);
		GLU.gluLookAt(gl, 0, 0, 0, (float)lookArray[0], (float)lookArray[1], (float)lookArray[2], 0, 1, 0);
		// Scaling the unit cube by 5 puts its walls at 2.5 units, inside the renderer's 0.5 to 100
		// clip range.
		gl.glScalef(5, 5, 5);
		// Each face uses four vertices, so face k starts at vertex 4k.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[1]);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 4, 4);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[2]);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 8, 4);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[3]);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 12, 4);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[4]);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 16, 4);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[5]);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 20, 4);

		// Particles reuse the first four box faces as quads, group i drawing face i, under the
		// same scaled view; a particle at 8 therefore sits 40 units out.
		for (int i = 0; i < frameCounters.length; i++) {
			for (int j = 0; j < frameCounters[i].length; j++) {
				frameCounters[i][j]++;
				// A counter past 100 respawns the particle; counters 90 to 100 draw nothing, so
				// there is a pause before it reappears.
				if (frameCounters[i][j] > 100) {
					frameCounters[i][j] = 0;
					resetPosition(i, j);
				}
				if (frameCounters[i][j] < 90) {
					gl.glPushMatrix();
					gl.glTranslatef(positions[i][j][0], positions[i][j][1], positions[i][j][2]);
					// Dividing by 6 maps counters 0 to 89 onto the 15 flower frames.
					gl.glBindTexture(GL10.GL_TEXTURE_2D, flowerTextures[frameCounters[i][j]/6]);
					gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, i*4, 4);
					gl.glPopMatrix();
				}
			}
		}
		// The sprite view keeps the pitch but drops all yaw, so the sprites do not turn with the
		// box.
		lookArray[0] = Math.cos(rotations[1] * Math.PI / 180);
		lookArray[1] = Math.sin(rotations[1] * Math.PI / 180);
		lookArray[2] = lookArray[0] * Math.sin(0);
		lookArray[0] = lookArray[0] * Math.cos(0);
		// Popping restores the identity modelview that was pushed before the first look-at.
		gl.glPopMatrix();
		GLU.gluLookAt(gl, 0, 0, 0, (float)lookArray[0], (float)lookArray[1], (float)lookArray[2], 0, 1, 0);
		for (int i = 0; i < frameIndex.length; i++) {
			gl.glPushMatrix();
			if (i < 2) {
				gl.glScalef(5, 5, 5);
				// Sprites 2 and 3 are drawn with z mirrored, so the spin term has the opposite
				// sign to keep them moving the same way as seen.
				spritePositions[i][2] -= speeds[i] + (velocity + angleStep)*0.027f;
			} else {
				gl.glScalef(5, 5, -5);
				spritePositions[i][2] -= speeds[i] - (velocity + angleStep)*0.027f;
			}

			frameIndex[i]++;
			// A 48-step cycle, divided by 4 below, selects the 12 butterfly textures.
			if (frameIndex[i] > 47) {
				frameIndex[i] = 0;
			}

			// Depth wraps over a 12-unit span; only leaving through the -6 end re-randomizes
			// height, x and speed.
			if (spritePositions[i][2] < -6) {
				spritePositions[i][2] += 12;
				resetSprite(i);
			} else if (spritePositions[i][2] > 6) {
				spritePositions[i][2] -= 12;
			}
			gl.glTranslatef(spritePositions[i][0], spritePositions[i][1], spritePositions[i][2]);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, butterflyTextures[frameIndex[i]/4]);
			// Every sprite is drawn on the third face's quad, vertices 8 to 11.
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 8, 4);
			gl.glPopMatrix();
		}
	}
}
