package com.synoria.wall.Wall6ButterflyMonth;

/**
 * Config chooser preferring 5/6/5 red, green and blue sizes.
 */
public final class Rgb565ConfigChooser extends ComponentSizeChooser {

	public Rgb565ConfigChooser() {
		super();
		// Only the colour targets change; alpha, depth and stencil keep the parent defaults.
		this.redSize = 5;
		this.greenSize = 6;
		this.blueSize = 5;
	}
}
