/* Stand-in for the native FaceTouch library (face detector, landmark fitter and GL renderer): it keeps one
 * working photo, its 140 landmarks and the selection, and computes every answer from what it is given.
 * The renderer-only calls do nothing, as no GL surface is made here. Built by the Maven build into
 * libFaceTouch.so. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define LANDMARKS 140
#define FT(name) JNICALL Java_com_veldevik_ftouch_FaceTouch_##name

static int *photo, *undo, *backup, *morph;
static int photoWidth, photoHeight, morphWidth, morphHeight, detectorWidth, detectorHeight, selection;
static int landmarks[LANDMARKS], undoLandmarks[LANDMARKS], morphRegion[4], faceLocation[4];

/* the 68 points of the face template, in units of the face box */
static const double template[68][2] = {
	{0.050, 0.350}, {0.061, 0.488}, {0.095, 0.619}, {0.148, 0.737},
	{0.219, 0.835}, {0.305, 0.909}, {0.400, 0.954}, {0.500, 0.970},
	{0.600, 0.954}, {0.695, 0.909}, {0.781, 0.835}, {0.852, 0.737},
	{0.905, 0.619}, {0.939, 0.488}, {0.950, 0.350}, {0.180, 0.300},
	{0.228, 0.282}, {0.276, 0.271}, {0.324, 0.271}, {0.372, 0.282},
	{0.420, 0.300}, {0.580, 0.300}, {0.628, 0.282}, {0.676, 0.271},
	{0.724, 0.271}, {0.772, 0.282}, {0.820, 0.300}, {0.220, 0.400},
	{0.300, 0.370}, {0.380, 0.400}, {0.300, 0.430}, {0.300, 0.400},
	{0.620, 0.400}, {0.700, 0.370}, {0.780, 0.400}, {0.700, 0.430},
	{0.700, 0.400}, {0.500, 0.420}, {0.500, 0.465}, {0.500, 0.510},
	{0.500, 0.555}, {0.420, 0.620}, {0.447, 0.640}, {0.473, 0.655},
	{0.500, 0.660}, {0.527, 0.655}, {0.553, 0.640}, {0.580, 0.620},
	{0.340, 0.780}, {0.361, 0.755}, {0.420, 0.737}, {0.500, 0.730},
	{0.580, 0.737}, {0.639, 0.755}, {0.660, 0.780}, {0.639, 0.805},
	{0.580, 0.823}, {0.500, 0.830}, {0.420, 0.823}, {0.361, 0.805},
	{0.400, 0.780}, {0.438, 0.764}, {0.522, 0.761}, {0.590, 0.771},
	{0.590, 0.789}, {0.522, 0.799}, {0.438, 0.796}, {0.500, 0.600},
};

static int *copyOf(const int *pixels, int *old) {
	free(old);
	if (!pixels) return NULL;
	int *copy = malloc(sizeof(int) * photoWidth * photoHeight);
	memcpy(copy, pixels, sizeof(int) * photoWidth * photoHeight);
	return copy;
}

static int screenSize(JNIEnv *env, jclass cls, const char *getter) {
	return (*env)->CallStaticIntMethod(env, cls, (*env)->GetStaticMethodID(env, cls, getter, "()I"));
}

/* photo pixels per screen pixel: the face region's width is shown at screen width */
static double photoPerScreen(JNIEnv *env, jclass cls) {
	int screenWidth = screenSize(env, cls, "getScreenWidth");
	return screenWidth > 0 ? (double) landmarks[2] / screenWidth : 0;
}

static int inside(int x, int y) {
	return x >= 0 && y >= 0 && x < photoWidth && y < photoHeight;
}

static int mix(int a, int b, int alpha) {
	int out = 0xff000000;
	for (int shift = 0; shift < 24; shift += 8)
		out |= ((((a >> shift) & 0xff) * alpha + ((b >> shift) & 0xff) * (255 - alpha)) / 255) << shift;
	return out;
}

/* 1 brows, 2 eyes, 3 nose (with its tip, point 67), 4 mouth, 5 outline */
static int selected(int point) {
	static const int first[] = {0, 15, 27, 37, 48, 0}, last[] = {-1, 26, 36, 47, 66, 14};
	if (selection < 1 || selection > 5) return 0;
	return (point >= first[selection] && point <= last[selection]) || (selection == 3 && point == 67);
}

static void selectionBox(int box[4]) {
	box[0] = box[1] = 1 << 30;
	box[2] = box[3] = -(1 << 30);
	for (int i = 0; i < 68; i++) {
		if (!selected(i)) continue;
		int x = undoLandmarks[4 + 2 * i], y = undoLandmarks[5 + 2 * i];
		if (x < box[0]) box[0] = x;
		if (y < box[1]) box[1] = y;
		if (x > box[2]) box[2] = x;
		if (y > box[3]) box[3] = y;
	}
}

static void blendMorph(int dx, int dy) {
	if (!backup || !morph || landmarks[2] <= 0 || landmarks[3] <= 0) return;
	memcpy(photo, backup, sizeof(int) * photoWidth * photoHeight);
	for (int j = 0; j < landmarks[3]; j++)
		for (int i = 0; i < landmarks[2]; i++) {
			int x = landmarks[0] + i + dx, y = landmarks[1] + j + dy;
			int mx = morphRegion[0] + i * morphRegion[2] / landmarks[2];
			int my = morphRegion[1] + j * morphRegion[3] / landmarks[3];
			if (inside(x, y) && mx >= 0 && my >= 0 && mx < morphWidth && my < morphHeight)
				photo[y * photoWidth + x] = mix(morph[my * morphWidth + mx], backup[y * photoWidth + x], 128);
		}
}

JNIEXPORT void FT(initFaceTouchian)(JNIEnv *env, jclass cls, jintArray pixels, jint width, jint height) {
	free(photo);
	photoWidth = width;
	photoHeight = height;
	photo = malloc(sizeof(int) * width * height);
	(*env)->GetIntArrayRegion(env, pixels, 0, width * height, photo);
	undo = copyOf(NULL, undo);
	backup = copyOf(NULL, backup);
}

JNIEXPORT void FT(releaseFaceTouchian)(JNIEnv *env, jclass cls) {
	photo = copyOf(NULL, photo);
	undo = copyOf(NULL, undo);
	backup = copyOf(NULL, backup);
	photoWidth = photoHeight = 0;
}

JNIEXPORT void FT(setFaceLandmarks)(JNIEnv *env, jclass cls, jintArray points) {
	int n = (*env)->GetArrayLength(env, points);
	(*env)->GetIntArrayRegion(env, points, 0, n < LANDMARKS ? n : LANDMARKS, landmarks);
}

static void landmarksOut(JNIEnv *env, jintArray points) {
	int n = (*env)->GetArrayLength(env, points);
	(*env)->SetIntArrayRegion(env, points, 0, n < LANDMARKS ? n : LANDMARKS, landmarks);
}

JNIEXPORT void FT(getFaceLandmarks)(JNIEnv *env, jclass cls, jintArray points) { landmarksOut(env, points); }

JNIEXPORT void FT(resetAsmPoints)(JNIEnv *env, jclass cls, jintArray points) { landmarksOut(env, points); }

JNIEXPORT void FT(saveMorphy)(JNIEnv *env, jclass cls, jintArray points) { landmarksOut(env, points); }

JNIEXPORT void FT(initFaceDetector)(JNIEnv *env, jclass cls, jint width, jint height) {
	detectorWidth = width;
	detectorHeight = height;
}

JNIEXPORT void FT(releaseFaceDetector)(JNIEnv *env, jclass cls) {
	detectorWidth = detectorHeight = 0;
}

/* one box (x, y, width, height) around the skin-coloured pixels when they are at least 1% of the photo */
JNIEXPORT jintArray FT(detectFaces)(JNIEnv *env, jclass cls, jintArray pixels) {
	int n = detectorWidth * detectorHeight, count = 0;
	int minX = detectorWidth, minY = detectorHeight, maxX = -1, maxY = -1;
	if (n <= 0 || (*env)->GetArrayLength(env, pixels) < n) return (*env)->NewIntArray(env, 0);
	jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
	for (int i = 0; i < n; i++) {
		int r = (p[i] >> 16) & 0xff, g = (p[i] >> 8) & 0xff, b = p[i] & 0xff;
		int max = r > g ? (r > b ? r : b) : (g > b ? g : b), min = r < g ? (r < b ? r : b) : (g < b ? g : b);
		if (r > 95 && g > 40 && b > 20 && max - min > 15 && r - g > 15 && r > b) {
			int x = i % detectorWidth, y = i / detectorWidth;
			count++;
			if (x < minX) minX = x;
			if (x > maxX) maxX = x;
			if (y < minY) minY = y;
			if (y > maxY) maxY = y;
		}
	}
	(*env)->ReleaseIntArrayElements(env, pixels, p, JNI_ABORT);
	if (count == 0 || count * 100 < n) return (*env)->NewIntArray(env, 0);
	jint box[4] = {minX, minY, maxX - minX + 1, maxY - minY + 1};
	jintArray faces = (*env)->NewIntArray(env, 4);
	(*env)->SetIntArrayRegion(env, faces, 0, 4, box);
	return faces;
}

JNIEXPORT void FT(setFaceLocation)(JNIEnv *env, jclass cls, jintArray location) {
	(*env)->GetIntArrayRegion(env, location, 0, 4, faceLocation);
}

/* fits the face template into the box given by setFaceLocation */
JNIEXPORT void FT(performMagic)(JNIEnv *env, jclass cls) {
	memcpy(landmarks, faceLocation, sizeof faceLocation);
	for (int i = 0; i < 68; i++) {
		landmarks[4 + 2 * i] = faceLocation[0] + (int) (template[i][0] * faceLocation[2]);
		landmarks[5 + 2 * i] = faceLocation[1] + (int) (template[i][1] * faceLocation[3]);
	}
}

JNIEXPORT void FT(getPhoto)(JNIEnv *env, jclass cls, jint width, jint height, jintArray pixels) {
	if (!photo || width <= 0 || height <= 0 || (*env)->GetArrayLength(env, pixels) < width * height) return;
	jint *out = (*env)->GetIntArrayElements(env, pixels, NULL);
	for (int y = 0; y < height; y++)
		for (int x = 0; x < width; x++)
			out[y * width + x] = photo[(long) y * photoHeight / height * photoWidth + (long) x * photoWidth / width];
	(*env)->ReleaseIntArrayElements(env, pixels, out, 0);
}

/* the face region (x, y, width, width) as the screen shows it, at size x size */
JNIEXPORT void FT(getFace)(JNIEnv *env, jclass cls, jint size, jintArray pixels) {
	if (!photo || size <= 0 || (*env)->GetArrayLength(env, pixels) < size * size) return;
	jint *out = (*env)->GetIntArrayElements(env, pixels, NULL);
	for (int j = 0; j < size; j++)
		for (int i = 0; i < size; i++) {
			int x = landmarks[0] + i * landmarks[2] / size, y = landmarks[1] + j * landmarks[2] / size;
			x = x < 0 ? 0 : x < photoWidth ? x : photoWidth - 1;
			y = y < 0 ? 0 : y < photoHeight ? y : photoHeight - 1;
			out[j * size + i] = photo[y * photoWidth + x];
		}
	(*env)->ReleaseIntArrayElements(env, pixels, out, 0);
}

/* blends the screen-sized sticker canvas into the photo through the screen's mapping */
JNIEXPORT void FT(addStickers)(JNIEnv *env, jclass cls, jintArray canvas) {
	int screenWidth = screenSize(env, cls, "getScreenWidth"), screenHeight = screenSize(env, cls, "getScreenHeight");
	if (!photo || screenWidth <= 0 || landmarks[2] <= 0 || (*env)->GetArrayLength(env, canvas) < screenWidth * screenHeight) return;
	int offsetY = (screenHeight - screenWidth) / 2;
	jint *c = (*env)->GetIntArrayElements(env, canvas, NULL);
	for (int y = 0; y < photoHeight; y++)
		for (int x = landmarks[0] < 0 ? 0 : landmarks[0]; x < photoWidth && x < landmarks[0] + landmarks[2]; x++) {
			int sx = (x - landmarks[0]) * screenWidth / landmarks[2];
			int sy = offsetY + (y - landmarks[1]) * screenWidth / landmarks[2];
			if (sy < 0 || sy >= screenHeight) continue;
			int pixel = c[sy * screenWidth + sx], alpha = (pixel >> 24) & 0xff;
			if (alpha) photo[y * photoWidth + x] = mix(pixel, photo[y * photoWidth + x], alpha);
		}
	(*env)->ReleaseIntArrayElements(env, canvas, c, JNI_ABORT);
}

JNIEXPORT void FT(setSelection)(JNIEnv *env, jclass cls, jint part) { selection = part; }

/* remembers the photo and landmarks that the next translate or scale starts from */
JNIEXPORT void FT(postDown)(JNIEnv *env, jclass cls) {
	undo = copyOf(photo, undo);
	memcpy(undoLandmarks, landmarks, sizeof landmarks);
}

JNIEXPORT void FT(postDown2)(JNIEnv *env, jclass cls, jfloat x, jfloat y) {
	Java_com_veldevik_ftouch_FaceTouch_postDown(env, cls);
}

/* moves the selected part's points and the pixels of their bounding box by (dx, dy) screen pixels */
JNIEXPORT void FT(postTranslate)(JNIEnv *env, jclass cls, jfloat dx, jfloat dy) {
	double k = photoPerScreen(env, cls);
	if (!undo || selection < 1 || selection > 5) return;
	int box[4], mx = (int) (dx * k), my = (int) (dy * k);
	selectionBox(box);
	memcpy(photo, undo, sizeof(int) * photoWidth * photoHeight);
	memcpy(landmarks, undoLandmarks, sizeof landmarks);
	for (int y = box[1]; y <= box[3]; y++)
		for (int x = box[0]; x <= box[2]; x++)
			if (inside(x, y) && inside(x + mx, y + my))
				photo[(y + my) * photoWidth + x + mx] = undo[y * photoWidth + x];
	for (int i = 0; i < 68; i++)
		if (selected(i)) {
			landmarks[4 + 2 * i] += mx;
			landmarks[5 + 2 * i] += my;
		}
}

/* scales the selected part's points and the pixels of their bounding box about its centre */
JNIEXPORT void FT(postScale)(JNIEnv *env, jclass cls, jfloat fx, jfloat fy) {
	if (!undo || selection < 1 || selection > 5 || fx <= 0 || fy <= 0) return;
	int box[4];
	selectionBox(box);
	double cx = (box[0] + box[2]) / 2.0, cy = (box[1] + box[3]) / 2.0;
	memcpy(photo, undo, sizeof(int) * photoWidth * photoHeight);
	memcpy(landmarks, undoLandmarks, sizeof landmarks);
	for (int y = (int) (cy - (cy - box[1]) * fy); y <= (int) (cy + (box[3] - cy) * fy); y++)
		for (int x = (int) (cx - (cx - box[0]) * fx); x <= (int) (cx + (box[2] - cx) * fx); x++) {
			int sx = (int) (cx + (x - cx) / fx), sy = (int) (cy + (y - cy) / fy);
			if (inside(x, y) && inside(sx, sy) && sx >= box[0] && sx <= box[2] && sy >= box[1] && sy <= box[3])
				photo[y * photoWidth + x] = undo[sy * photoWidth + sx];
		}
	for (int i = 0; i < 68; i++)
		if (selected(i)) {
			landmarks[4 + 2 * i] = (int) (cx + (undoLandmarks[4 + 2 * i] - cx) * fx);
			landmarks[5 + 2 * i] = (int) (cy + (undoLandmarks[5 + 2 * i] - cy) * fy);
		}
}

JNIEXPORT void FT(backupFace)(JNIEnv *env, jclass cls) { backup = copyOf(photo, backup); }

/* from the backup, blends the morph's face region (points[0..3]) at half strength over the face region */
JNIEXPORT void FT(tigerFace)(JNIEnv *env, jclass cls, jintArray pixels, jint width, jint height, jintArray points) {
	free(morph);
	morphWidth = width;
	morphHeight = height;
	morph = malloc(sizeof(int) * width * height);
	(*env)->GetIntArrayRegion(env, pixels, 0, width * height, morph);
	(*env)->GetIntArrayRegion(env, points, 0, 4, morphRegion);
	blendMorph(0, 0);
}

JNIEXPORT void FT(morphyTranslate)(JNIEnv *env, jclass cls, jint dx, jint dy) {
	double k = photoPerScreen(env, cls);
	blendMorph((int) (dx * k), (int) (dy * k));
}

/* gives back the face crop it was given */
JNIEXPORT jintArray FT(performFaceMagic)(JNIEnv *env, jclass cls, jintArray pixels, jint width, jint height) {
	jintArray face = (*env)->NewIntArray(env, width * height);
	jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
	(*env)->SetIntArrayRegion(env, face, 0, width * height, p);
	(*env)->ReleaseIntArrayElements(env, pixels, p, JNI_ABORT);
	return face;
}

/* renderer only: nothing to do without a GL surface */
JNIEXPORT void FT(init)(JNIEnv *env, jclass cls, jint screenWidth, jint screenHeight) {}

JNIEXPORT void FT(step)(JNIEnv *env, jclass cls) {}

JNIEXPORT void FT(freezeGL)(JNIEnv *env, jclass cls) {}

JNIEXPORT void FT(changeTexture)(JNIEnv *env, jclass cls) {}

JNIEXPORT void FT(shotScreen)(JNIEnv *env, jclass cls) {}
