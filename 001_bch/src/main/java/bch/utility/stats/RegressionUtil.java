/*
 * Least-squares helpers over double arrays: linearFit returns slope then intercept, and
 * estimateErrors returns a rescaled sigma and a second spread figure.
 */
package bch.utility.stats;

public class RegressionUtil {

	public static double[] linearFit(double[] x, double[] y) {

		int n = x.length;
		double sum = 0.0;
		double sumx2 = 0.0;
		double sumy = 0.0;
		int i;

		for (i = 0; i < n; i++) {
			sum = sum + x[i];
			sumx2 = sumx2 + (x[i] * x[i]);
			sumy = sumy + y[i];
		}

		double mx = sum / n;
		double my = sumy / n;

		double yy = 0.0;
		double xx = 0.0;
		double xy = 0.0;
		for (i = 0; i < n; i++) {
			xx = xx + ((x[i] - mx) * (x[i] - mx));
			yy = yy + ((y[i] - my) * (y[i] - my));
			xy = xy + ((x[i] - mx) * (y[i] - my));
		}

		// The slope is the centred cross-sum over the centred x sum of squares; for x={0,1,2},
		// y={1,3,5}: means are 1 and 3, xx=2, xy=4, slope 2, intercept 1.
		double b1 = xy / xx;
		double b0 = my - (b1 * mx);
		double[] result = new double[2];
		result[0] = b1; // return the slope of the line
		result[1] = b0; // return the y-intercept of this line
		return result;
	}

	// for xi: sum [ (yi-a)/sigma ]^2 = min
	public static double[] estimateErrors(double sigma, double[] y) {
		int NDAT = y.length;
		double fw = 0.;
		double y2 = 0.;
		double y1 = 0.;

		fw = (double) NDAT / (sigma * sigma);
		for (int i = 0; i < NDAT; i++) {
			y2 = y2 + (y[i] * y[i]) / (sigma * sigma);
			y1 = y1 + y[i] / (sigma * sigma);
		}

		double d2 = 0.;
		for (int i = 0; i < NDAT; i++) {
			// y1/fw is the plain mean of y; for sigma=1, y={1,3}: fw=2, y1=4, mean 2, d2=2, giving
			// sigma≈0.707 and sigmay=sqrt(2.5)≈1.581.
			double d = (y[i] - y1 / fw) / sigma;
			d2 = d2 + d * d;
		}
		sigma = Math.sqrt(1. / d2);

		double sigmay = Math.sqrt((1. + (y1 * y1) / (fw * d2)) / fw);
		return new double[] { sigma, sigmay };
	}

}
