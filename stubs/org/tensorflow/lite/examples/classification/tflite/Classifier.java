// Stand-in for the TensorFlow Lite sample-app image Classifier vendored by the AI scale module
// (TFLite runs natively, which this JVM host cannot load): it checks the model file and reports
// no recognition results.
package org.tensorflow.lite.examples.classification.tflite;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Classifier {

    private final File modelFile;

    private Classifier(File modelFile) {
        this.modelFile = modelFile;
    }

    public static Classifier create(String modelPath) throws IOException {
        File file = new File(modelPath);
        if (!file.isFile()) {
            throw new IOException("model not found: " + modelPath);
        }
        return new Classifier(file);
    }

    /** No inference engine here: there are no results for any image. */
    public List<Recognition> recognizeImage(Bitmap bitmap, int sensorOrientation) {
        return new ArrayList<>();
    }

    public void close() {
    }

    public static class Recognition {
        private final String id;
        private final String title;
        private final Float confidence;

        public Recognition(String id, String title, Float confidence) {
            this.id = id;
            this.title = title;
            this.confidence = confidence;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public Float getConfidence() {
            return confidence;
        }
    }
}
