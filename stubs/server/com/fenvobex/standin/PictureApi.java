// Stand-in for the app's backend (the real server can't be had): the advert pictures it names.
package com.fenvobex.standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * GET /adv/NAME.png: the picture of an advert of the seed (adverticonurl). The stand-in holds no
 * artwork, so each picture is a plain placeholder, one solid colour computed from its name, so that
 * two adverts look different.
 */
final class PictureApi {

    private PictureApi() {
    }

    static void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            BufferedImage image = new BufferedImage(640, 320, BufferedImage.TYPE_INT_RGB);
            int rgb = (path.hashCode() & 0x7f7f7f) + 0x404040; // a middle tone: neither black nor white
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            ImageIO.write(image, "png", body);
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, body.size());
            try (OutputStream os = ex.getResponseBody()) {
                body.writeTo(os);
            }
        } finally {
            ex.close();
        }
    }
}
