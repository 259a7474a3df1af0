/*
 * Embeds a text watermark into an image's frequency domain with OpenCV. addWatermark pads the
 * image to sizes suited to the DFT and splits it into channels. For each of the first three
 * channels it takes a complex DFT and draws the text twice, once point-mirrored through the
 * centre. It then inverts each channel back to 8-bit pixels and merges them. init passes the
 * context and OpenCV's native library name to com.getkeepsafe.relinker.b.a().a once per process.
 */
package com.branero.watermark;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

public class ImgWatermarkUtil {

    private static boolean initialized;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        if (initialized) {
            return;
        }
        // Set before the call, so later calls return early even if that call throws.
        initialized = true;
        com.getkeepsafe.relinker.b.a().a(context, Core.NATIVE_LIBRARY_NAME);
    }

    /**
     * Returns the input unchanged when it splits into fewer than three channels; otherwise the
     * result has the padded size.
     */
    public static Mat addWatermark(Mat mat, String watermark) {
        List<Mat> channels = new ArrayList<Mat>();
        Mat[] dfts = new Mat[3];
        splitChannels(mat, channels);

        if (channels.size() < 3) {
            return mat;
        }
        for (int i = 0; i < 3; i++) {
            Mat dft = new Mat();
            Mat image = channels.get(i);
            // Converted in place to float so it can be merged with a float plane of zeros as the
            // imaginary part.
            image.convertTo(image, CvType.CV_32F);

            // dft & rotate counterclockwise
            List<Mat> components = new ArrayList<Mat>();
            components.add(image);
            components.add(Mat.zeros(image.size(), CvType.CV_32F));
            Core.merge(components, dft);
            Core.dft(dft, dft);
            Core.rotate(dft, dft, Core.ROTATE_90_COUNTERCLOCKWISE);

            // add watermark
            Scalar scalar = new Scalar(65536, 65536, 65536);
            // The text's x position is a quarter of the original row count, for example 100 for
            // 400 rows, with its baseline at y 100 in the rotated spectrum.
            int defaultFontSize = mat.rows() / 4;
            Point textPoint = new Point(defaultFontSize, 100);
            int textFace = Imgproc.FONT_HERSHEY_SIMPLEX;
            double textScale = 3;
            int thickness = 3;
            Imgproc.putText(dft, watermark, textPoint, textFace, textScale, scalar, thickness);
            // Flipping both axes, drawing again and flipping back places a second copy
            // point-mirrored through the centre of the spectrum.
            Core.flip(dft, dft, -1);
            Imgproc.putText(dft, watermark, textPoint, textFace, textScale, scalar, thickness);
            Core.flip(dft, dft, -1);

            Core.rotate(dft, dft, Core.ROTATE_90_CLOCKWISE);
            dfts[i] = dft;
        }
        return mergeInverseDft(dfts, channels);
    }

    private static void splitChannels(Mat mat, List<Mat> channels) {
        Mat padded = padToOptimalDft(mat);
        Core.split(padded, channels);
    }

    private static Mat mergeInverseDft(Mat[] dfts, List<Mat> channels) {
        for (int i = 0; i < 3; i++) {
            Mat inverse = new Mat();
            // DFT_REAL_OUTPUT with DFT_SCALE gives a real image divided by the element count;
            // converting to CV_8U then saturates each value to 0..255.
            Core.idft(dfts[i], inverse, Core.DFT_REAL_OUTPUT | Core.DFT_SCALE, 0);
            Mat c = new Mat();
            inverse.convertTo(c, CvType.CV_8U);
            channels.set(i, c);
        }
        Mat result = new Mat();
        Core.merge(channels, result);
        return result;
    }

    private static Mat padToOptimalDft(Mat mat) {
        Mat padded = new Mat();
        int padRows = Core.getOptimalDFTSize(mat.rows());
        int paddCols = Core.getOptimalDFTSize(mat.cols());
        // Zeros are added only at the bottom and right; a 1001-row image becomes 1024 rows, with
        // 23 rows of zeros.
        Core.copyMakeBorder(mat, padded, 0, padRows - mat.rows(), 0,
                paddCols - mat.cols(), Core.BORDER_CONSTANT, Scalar.all(0));
        return padded;
    }
}
