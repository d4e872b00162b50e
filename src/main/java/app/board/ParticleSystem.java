package app.board;

import app.render.Painter;
import sprite.TileSprite;

// Implementation of a simple particle system.
// All particles are stored in static arrays so
// that a maximum number of particles is allowed.

public final class ParticleSystem {

   private static final int PARTICLES_MAX = 240;
   /**
    * Positions are 8.8 fixed point, and shifting right by 8 gives pixels. Example: spawning at x =
    * 10 stores 2560, and a velocity of 128 moves half a pixel per update.
    */
   private static int[] posX        = new int[PARTICLES_MAX];
   private static int[] posY        = new int[PARTICLES_MAX];
   private static int[] velocityX   = new int[PARTICLES_MAX];
   private static int[] velocityY   = new int[PARTICLES_MAX];
   private static int[] accelerationX = new int[PARTICLES_MAX];
   private static int[] accelerationY = new int[PARTICLES_MAX];
   private static int[] colors      = new int[PARTICLES_MAX];
   private static int[] sizes       = new int[PARTICLES_MAX];
   private static int[] lifetimes   = new int[PARTICLES_MAX];
   private static TileSprite[] sprites = new TileSprite[PARTICLES_MAX];

   // Set all particle positions to an invalid position
   // that cannot be drawn on your screen to remove all current particles

   public static void clearAll() {
      for(int i = 0; i < posX.length; i++) {
         // -9999999 is the marker for a free slot. Every other method tests posX against it.
         posX[i] = -9999999;
      }
      if (sprites != null) {
          for( int i = 0; i < sprites.length; i++ ) {
              sprites[i] = null;
          }
      }
      System.gc();
   }

   // Creates a new particle of size 2 with the color aColor.
   // The particle stays alive for aLifetime updates.

   public static int spawnParticle(
      int ax, int ay, int aVelocityX, int aVelocityY, int aAccelerationX,
      int aAccelerationY, int aSize, int aColor, int aLifetime)
   {
      // Takes the free slot with the highest index and returns it, or -1 when all PARTICLES_MAX
      // slots are in use.
      for(int i = posX.length-1; i >= 0; i--) {
         if(posX[i] == -9999999) {
            sprites[i] = null;
            posX[i] = ax << 8;
            posY[i] = ay << 8;
            velocityX[i] = aVelocityX;
            velocityY[i] = aVelocityY;
            accelerationX[i] = aAccelerationX;
            accelerationY[i] = aAccelerationY;
            sizes[i] = 2;
            colors[i] = aColor;
            lifetimes[i] = aLifetime;
            return i;
         }
      }
      return -1;
   }

	// Creates a new particle as large as the width of aSprite.
	public static int spawnSpriteParticle( int ax, int ay, int aVelocityX, int aVelocityY, int aAccelerationX, int aAccelerationY, TileSprite aSprite, int aColor, int aLifetime ) {
      for(int i = posX.length-1; i >= 0; i--) {
         if(posX[i] == -9999999) {
            sprites[i] = aSprite;
            posX[i] = ax << 8;
            posY[i] = ay << 8;
            velocityX[i] = aVelocityX;
            velocityY[i] = aVelocityY;
            accelerationX[i] = aAccelerationX;
            accelerationY[i] = aAccelerationY;
            sizes[i] = aSprite.getWidth();
            colors[i] = aColor;
            lifetimes[i] = aLifetime;
            return i;
         }
      }
      return -1;
	}
	
   // Update the position and decrement the lifetime of all particles

   public static void updateParticles() {
      for( int i = posX.length-1; i >= 0; i-- ) {
         if ( posX[i] != -9999999 ) {
            // A particle spawned with lifetime n moves on n updates and is freed on update n + 1.
            if( lifetimes[i] > 0 ) {
               lifetimes[i]--;
               posX[i] += velocityX[i];
               posY[i] += velocityY[i];
                // Velocity changes only after the move, so a new acceleration first shows on the
                // following update.
                velocityX[i] += accelerationX[i];
                velocityY[i] += accelerationY[i];
            } else {
               posX[i] = -9999999; // Particle is dead
            }
         }
      }
   }

	/**
	 * Same as drawParticles, but every particle is shifted by (dx, dy).
	 */
	public static void drawParticlesAt( int dx, int dy, Painter painter ) {
      int x, y, half;
      for( int i = posX.length-1; i >= 0; i-- ) {
         // The particle is visible
         if( posX[i] != -9999999) {
            x = posX[i] >> 8;
            y = posY[i] >> 8;
			if (sprites[i] != null) {
				// Particles are centred on their position. Example: a size of 2 gives half = 1.
				half = sizes[i]>>1;
				sprites[i].setPosition(x - half + dx, y - half + dy);
				sprites[i].setFrame(colors[i]);
				sprites[i].paint(painter);
			}else {
				half = sizes[i]>>1;
				painter.setColor(colors[i]);
				painter.fillRect(x - half + dx, y - half + dy, sizes[i], sizes[i]);
			}
         }
      }
   }	

   // Draw all particles in their respective color

   public static void drawParticles( Painter painter ) {
      int x, y, half;
      for( int i = posX.length-1; i >= 0; i-- ) {
         // The particle is visible
         if( posX[i] != -9999999) {
            x = posX[i] >> 8;
            y = posY[i] >> 8;
			if (sprites[i] != null) {
				half = sizes[i]>>1;
				sprites[i].setPosition(x - half, y - half);
				sprites[i].setFrame(colors[i]);
				sprites[i].paint(painter);
			}else {
				half = sizes[i]>>1;
				painter.setColor(colors[i]);
				painter.fillRect(x - half, y - half, sizes[i], sizes[i]);
			}
         }
      }
   }
}
