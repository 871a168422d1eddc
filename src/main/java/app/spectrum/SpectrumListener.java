/*
 * Callback interface through which a frame of float values arrives with two int arguments.
 */
package app.spectrum;

public interface SpectrumListener {
	void onFrameData(int what, int size, float[] data);
}
