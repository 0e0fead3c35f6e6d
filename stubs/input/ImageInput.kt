// A plain stand-in for ML Kit's input image (InputImage, not served), under the name the code
// uses: the bitmap to segment.
package input

import android.graphics.Bitmap

class ImageInput(val bitmap: Bitmap)
