package com.teldatix.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

/**
 * CARTA LES CARTES ET SA SAVOIRE POSITION X ET Y ET LE TOUCH
 * 
 * 
 */
public class Carta {

	private Bitmap bitmap;
	public int type; // Pic,Coeur,Carreau,Trèfle
	public int nombre; // numero from 1 to 10
	public int x, y;
	public static int width ;// width of bitmap /10
	public static int height ; // height of Bitmap /4
	public boolean touched; // if the Object touched
	public int scoreeated=0;
	public int cardplayed;
	public int othercards=0;
	public float vitesse=10f;
	public int indicecolonne;
	public int indiceligne;
	public float depHor; // (dX)Destination Horizontale x
	private float depVert; // (void)dY Destination Verticale
	private float destX; // Destination X
	private float destY; // Destination Y
	public float xSpeed;
	public float ySpeed;
	public boolean freedest = true;
	public int position; // position de la carte sur table ou main joueur
	public int owner;// 0 table, 1 joueur 1, 2 joueur2, 3 joueur3
	public boolean selected; // si carte est selectionner
	public boolean choisen; // si toucher
	public int Xfirstposition; // x position dans choix carte
	public int Yfirstposition;
	public boolean follow; // si suivre le mouvement
	public int followingqueu; // la queu de la carte a suivre
	public Carta(Bitmap bitmap, int type, int nombre, int position, int owner) {

		this.bitmap = bitmap;
		this.type = type;
		this.nombre = nombre;
		width = bitmap.getWidth() / 10;
		height = bitmap.getHeight() / 4;
		this.position = position;
		this.owner = owner; // 0 table, 1 joueur 1, 2 joueur2, 3 joueur3

			if (owner == 1) {
				 if((MainGamePanel.ScreenWidth - width * 3
							- MainGamePanel.SpaceBetweenCardshorizental * 2)/2>MainGamePanel.widthEat)
				 {
					 Xfirstposition = ((MainGamePanel.ScreenWidth - width * 3
								- MainGamePanel.SpaceBetweenCardshorizental * 2)/2)
								+ (width + MainGamePanel.SpaceBetweenCardshorizental) * position;
					 
				 }
				 else
				 {
				
				Xfirstposition = ((MainGamePanel.ScreenWidth - width * 3
						- MainGamePanel.SpaceBetweenCardshorizental * 2)/2)-(MainGamePanel.widthEat/2)
						+ (width + MainGamePanel.SpaceBetweenCardshorizental) * position;
				 }
				Yfirstposition = MainGamePanel.ScreenHeight - height-MainGamePanel.SpacePlayerBottom;
				x = Xfirstposition;
				y = Yfirstposition;
				
			}

		if (owner == 0) {
			
				Xfirstposition = MainGamePanel.Spacetablecarte+
						((position % 4 + 1)* MainGamePanel.SpaceBetweenCardshorizental
								+ (position % 4) * width);
				if(position<4&&MainGamePanel.cartesurtable.size()<5)
				{
				Yfirstposition= ((MainGamePanel.ScreenHeight/2))-height/2;
				Log.d("surtable","espace tablecarte"+MainGamePanel.Spacetablecarte);
				x = Xfirstposition;
				y = Yfirstposition;

				}
				if((position<4&&MainGamePanel.cartesurtable.size()>=5)&&MainGamePanel.cartesurtable.size()<9)
				{
					Yfirstposition= (int) (MainGamePanel.ScreenHeight*0.416)-height/2;
					Log.d("surtable","espace tablecarte"+MainGamePanel.Spacetablecarte);
					x = Xfirstposition;
					y = Yfirstposition;

				}
				if(position<4&&MainGamePanel.cartesurtable.size()>=9&&MainGamePanel.cartesurtable.size()<13)
				{
					Yfirstposition= (int) (MainGamePanel.ScreenHeight*0.33)-height/2;
					Log.d("surtable","espace tablecarte"+MainGamePanel.Spacetablecarte);
					x = Xfirstposition;
					y = Yfirstposition;

				}
				if(position>=4&&position<8&&MainGamePanel.cartesurtable.size()<9)
				{
					for(int m=0;m<4;m++)
					{
						MainGamePanel.cartesurtable.get(m).Yfirstposition=(int) (MainGamePanel.ScreenHeight*0.416)-height/2;
						MainGamePanel.cartesurtable.get(m).y=MainGamePanel.cartesurtable.get(m).Yfirstposition;
					}
					Yfirstposition= (int) (MainGamePanel.ScreenHeight*0.58)-height/2;
					Log.d("surtable","espace tablecarte"+MainGamePanel.Spacetablecarte);
					x = Xfirstposition;
					y = Yfirstposition;
					
				}
				if(position>=4&&position<8&&MainGamePanel.cartesurtable.size()>=9&&MainGamePanel.cartesurtable.size()<13)
				{
					Yfirstposition= (int) (MainGamePanel.ScreenHeight*0.5)-height/2;
					Log.d("surtable","espace tablecarte"+MainGamePanel.Spacetablecarte);
					x = Xfirstposition;
					y = Yfirstposition;
					
				}
				if(position>=8&&position<12)
				{
					for(int m=0;m<4;m++)
					{
						MainGamePanel.cartesurtable.get(m).Yfirstposition=(int) (MainGamePanel.ScreenHeight*0.33)-height/2;
						MainGamePanel.cartesurtable.get(m).y=MainGamePanel.cartesurtable.get(m).Yfirstposition;
					}
					for(int m=4;m<8;m++)
					{
						MainGamePanel.cartesurtable.get(m).Yfirstposition=(int) (MainGamePanel.ScreenHeight*0.5)-height/2;
						MainGamePanel.cartesurtable.get(m).y=MainGamePanel.cartesurtable.get(m).Yfirstposition;
					}
					Yfirstposition= (int) (MainGamePanel.ScreenHeight*0.66 - height/2);
					Log.d("surtable","espace tablecarte"+MainGamePanel.Spacetablecarte);
					x = Xfirstposition;
					y = Yfirstposition;
					
				}
		}

	}

	/**
	 * 
	 * @return the bitmap of the carte
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * set the bitmap of the carte
	 * 
	 * @param bitmap
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * 
	 * @return the X position of the carte
	 */
	public int getX() {
		return x;
	}

	/**
	 * set the X position of the carte
	 * 
	 * @param x
	 */
	public void setX(int x) {
		this.x = x;
	}

	/**
	 * 
	 * @return the Y position of the carte
	 */
	public int getY() {
		return y;
	}

	/**
	 * set the Y position of the carte
	 * 
	 * @param y
	 */
	public void setY(int y) {
		this.y = y;
	}

	/**
	 * 
	 * @return if the carte is touched
	 */
	public boolean isTouched() {
		return touched;
	}

	/**
	 * set the Touched of the carte
	 * 
	 * @param touched
	 */
	public void setTouched(boolean touched) {
		this.touched = touched;
	}

	/**
	 * draw the carte on the main
	 * 
	 */

	public void draw(Canvas canvas) {
		if(!freedest)
		update();
				
		int srcX = (nombre - 1) * width;
		int srcY = type * height;
		// Affichage ne couleurs
		// Coeur srcY = 1*height
		// Pic srcy = 0*Height
		// Carreau srcY = 2*Height
		// Treflle srcY = 3*Height
		// Source 
		Rect src = new Rect(srcX, srcY, srcX + width, srcY + height);
		// Destination
		Rect des = new Rect(x, y, x + width, y + height);
		
		canvas.drawBitmap(bitmap, src, des, null);
		
	}

	/**
	 * update if go to or need update
	 */
	public void update() {
		if ((x > destX && depHor > 0) || (x < destX && depHor < 0)) {
			xSpeed = 0;
		}
		if ((y > destY && depVert > 0) || (y < destY && depVert < 0)) {
			ySpeed = 0;
		}

		// a positive step below a pixel still moves, as a negative one does
		x = (int) (xSpeed > 0 ? Math.ceil(x + xSpeed) : x + xSpeed);
		y = (int) (ySpeed > 0 ? Math.ceil(y + ySpeed) : y + ySpeed);
		if ((Math.abs(x - destX) <= 10) && (Math.abs(y - destY) <=10)) {

			x = (int) destX;
			y = (int) destY;
			freedest = true;
		}

	}

	/**
	 * 
	 * test if the carte are touched
	 */
	public void handleActionDown(int eventX, int eventY) {
		// if the carte on the touched position
		if (eventX >= (x) && (eventX <= (x) + width)) {
			// Y
			if (eventY >= (y) && (eventY <= (y) + (height))) {
				// carte are touched
				this.setTouched(true);
				selected = true;
			} else {
				this.setTouched(false);
			}
		} else {
			this.setTouched(false);
		}
	}

	/**
	 * create the methode goto to make animation transmission
	 * 
	 * @param destinationX
	 * @param destinationY
	 */
	public void goTo(float destinationX, float destinationY) {
		freedest = false;
		// get destination
		destX = destinationX;
		destY = destinationY;
		// calcul the distance the distance between the 2 points X and Y
		// certes avec un theoreme de pytagorice la racine e la carecture de la
		// diffence de 2 point abcisse plus la diffence de 2 point ordonnee et
		// nous savons lordre donc nous pouvons avoir le deplacement horisantale
		depHor = destinationX - x;
		depVert = destinationY - y;
		// we know the angle when we have deltaX and deltaY using claculator or
		// the mathemetics using code function arctangente
		// now we have the speed X and Speed Y (cos dx,dy * v) certes mais cos
		// =x/h sin=y/h après transformons comme équation on trouve x (cos
		// dx,dy) puisque on ne connait pas h nous prenons sa valeur standard
		// h=1
		xSpeed = (float) Math.cos(Math.atan2(depVert, depHor));
		ySpeed = (float) Math.sin(Math.atan2(depVert, depHor));
		// v is the same for xSpeed and ySpeed
		xSpeed = xSpeed * vitesse;
		ySpeed = ySpeed * vitesse;
	}
	
}
