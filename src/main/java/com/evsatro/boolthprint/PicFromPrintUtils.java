package com.evsatro.boolthprint;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * Turns a bitmap into ESC/POS bit-image data: bands of 24 dot rows, each sent as "ESC * 33"
 * (24-dot double density) with its width, then 3 bytes per column (top dot in the high bit),
 * then a line feed. EvsaTroPrint sets the line spacing to 0 first, so the bands join.
 */
public class PicFromPrintUtils
{
   public static byte[] draw2PxPoint(Bitmap bitmap)
   {
      int width = bitmap.getWidth();
      int height = bitmap.getHeight();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      for (int top = 0; top < height; top += 24)
      {
         out.write(0x1B);
         out.write(0x2A);
         out.write(33);
         out.write(width % 256);
         out.write(width / 256);
         for (int x = 0; x < width; x++)
         {
            for (int k = 0; k < 3; k++)
            {
               int b = 0;
               for (int bit = 0; bit < 8; bit++)
               {
                  int y = top + k * 8 + bit;
                  if (y < height && isDark(bitmap.getPixel(x, y)))
                     b |= 0x80 >> bit;
               }
               out.write(b);
            }
         }
         out.write(0x0A);
      }
      return out.toByteArray();
   }

   //不透明且灰度低于一半的像素打印为黑点
   private static boolean isDark(int pixel)
   {
      int gray = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
      return Color.alpha(pixel) >= 128 && gray < 128;
   }
}
