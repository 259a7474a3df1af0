/*
 * Embeds watermark text into an image's frequency domain with OpenCV. The first three channels are
 * each padded to a fast DFT size, transformed, written on in their spectrum and transformed back
 * to 8 bits, and then all channels are merged. init must have loaded the native library first.
 */
package com.didi.sdk.foundation.water_marker;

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

    /**
     * A null context returns without setting the flag, so a later call can still load the library.
     * The flag is set before loading, so a load that throws is not tried again.
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }

        if (initialized) {
            return;
        }
        initialized = true;
        // 这里初始化下 so 就好了
        com.getkeepsafe.relinker.ReLinker.loadLibrary(context, Core.NATIVE_LIBRARY_NAME);
    }

    public static Mat addWatermark(Mat dstImg, String watermark) {
        List<Mat> channels = new ArrayList<>();
        Mat[] result = new Mat[3];
        splitChannels(dstImg, channels);
        // An image with fewer than three channels comes back unchanged and unpadded.
        if (channels.size() < 3) {
            return dstImg;
        }

        // 在每个通道的频谱上写入水印文字，再逆变换回空间域
        for (int i = 0; i < 3; i++) {
            Mat padded = new Mat();
            Mat fftImage = channels.get(i);
            fftImage.convertTo(fftImage, CvType.CV_32FC1);
            List<Mat> planes = new ArrayList<>();
            planes.add(fftImage);
            planes.add(Mat.zeros(fftImage.size(), CvType.CV_32FC1));
            Core.merge(planes, padded);

            Core.dft(padded, padded);

            Core.rotate(padded, padded, Core.ROTATE_90_COUNTERCLOCKWISE);

            Scalar scalar = new Scalar(65536, 65536, 65536);
            Point point = new Point(dstImg.rows() / 4, 100);
            Imgproc.putText(padded, watermark, point, 0, 3, scalar, 3);

            // Flipping both axes and drawing again places a second copy at the point-reflected
            // position, which matches the symmetry of a real image's spectrum.
            Core.flip(padded, padded, -1);
            Imgproc.putText(padded, watermark, point, 0, 3, scalar, 3);
            Core.flip(padded, padded, -1);

            Core.rotate(padded, padded, Core.ROTATE_90_CLOCKWISE);

            result[i] = padded;
        }
        return idftAndMerge(result, channels);
    }

    private static void splitChannels(Mat dstImg, List<Mat> channels) {
        Mat dstImg_ = padToOptimalDft(dstImg);
        Core.split(dstImg_, channels);
    }

    private static Mat idftAndMerge(Mat[] result, List<Mat> channels) {
        int index = 0;
        for (Mat mat : result) {
            Mat idft = new Mat();
            Core.idft(mat, idft, Core.DFT_REAL_OUTPUT + Core.DFT_SCALE, 0);
            Mat tmp = new Mat();
            idft.convertTo(tmp, CvType.CV_8U);
            // The real output, scaled by 1/N, is saturated to 0..255. Channels past the third,
            // such as alpha, stay as split.
            channels.set(index++, tmp);
        }

        Mat tmp = new Mat();
        Core.merge(channels, tmp);

        return tmp;
    }

    private static Mat padToOptimalDft(Mat dstImg) {
        Mat dstImg_ = new Mat();
        // getOptimalDFTSize gives the next size whose only factors are 2, 3 and 5; for example, a
        // 97-row image gets 3 rows of zeros at the bottom to reach 100.
        int pad_h = Core.getOptimalDFTSize(dstImg.rows());
        int pad_w = Core.getOptimalDFTSize(dstImg.cols());
        Core.copyMakeBorder(dstImg, dstImg_, 0, pad_h - dstImg.rows(), 0, pad_w - dstImg.cols(), Core.BORDER_CONSTANT, Scalar.all(0));

        return dstImg_;
    }
}
