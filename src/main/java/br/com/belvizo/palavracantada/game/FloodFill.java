/*
 * Replaces the 4-connected region of pixels that exactly equal targetColor, starting at node, with
 * replacementColor. It works on a copied int array and writes that array back to the bitmap once
 * at the end. This is a scanline fill: each point taken from the queue is extended left and right
 * along its row, and each filled pixel queues any target-coloured neighbour directly above or
 * below it. node must lie inside the bitmap.
 */
package br.com.belvizo.palavracantada.game;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.LinkedList;
import java.util.Queue;

public class FloodFill {

    public static void floodFillArray(Bitmap image, Point node, int targetColor, int replacementColor) {
        // Equal colours return early, because filled pixels would otherwise still match the target
        // and be queued again without end.
        if (targetColor == replacementColor) {
            return;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width*height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        Queue<Point> queue = new LinkedList<Point>();
        queue.add(node);

        while (queue.size() > 0) {
            Point n = queue.poll();
            // A point can be queued several times, so a copy already filled since it was queued is
            // skipped here.
            if (pixels[n.y * width + n.x] != targetColor)
                continue;

            // w is the polled Point itself and is mutated. e starts one pixel to the right, so the
            // start pixel is not visited twice. Pixel (x, y) is at index y * width + x; for
            // example, (3, 2) in a 10-wide image is index 23.
            Point w = n, e = new Point(n.x + 1, n.y);
            while ((w.x >= 0) && (pixels[w.y * width + w.x] == targetColor)) {
                pixels[w.y * width + w.x] = replacementColor;
                if ((w.y > 0) && (pixels[(w.y - 1) * width + w.x] == targetColor))
                    queue.add(new Point(w.x, w.y - 1));
                if ((w.y < height - 1) && (pixels[(w.y + 1) * width + w.x] == targetColor))
                    queue.add(new Point(w.x, w.y + 1));
                w.x--;
            }
            while ((e.x < width) && (pixels[e.y * width + e.x] == targetColor)) {
                pixels[e.y * width + e.x] = replacementColor;

                if ((e.y > 0) && (pixels[(e.y - 1) * width + e.x] == targetColor))
                    queue.add(new Point(e.x, e.y - 1));
                if ((e.y < height - 1) && (pixels[(e.y + 1) * width + e.x] == targetColor))
                    queue.add(new Point(e.x, e.y + 1));
                e.x++;
            }
        }
        image.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
