/*
 * Counts down from a given number of milliseconds and draws the remaining minutes and seconds.
 * tick subtracts the wall-clock time elapsed since the previous tick, and paint ticks before
 * drawing. Once the remainder would go negative, it latches zero and pauses, leaving the last
 * value on screen.
 */
package bomba;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Graphics;

public class Clock {

 
    private final Date date;
   
    private final Calendar calendar;
    
    /**
     * Wall-clock time of the last tick or start. start resets it so that time spent paused is not
     * subtracted.
     */
    private long time;
  
    private boolean paused;

    private boolean zero;

    /**
     * Initializes the clock
     * @param time time for clock
     */
    public Clock(long time) {
	date = new Date(time);
	calendar = Calendar.getInstance();
	calendar.setTime(date);
	this.time = System.currentTimeMillis();
    }

    /**
     * Paints the time
     * @param g
     * @param x
     * @param y
     * @param num
     */
    public  void paint(Graphics g, int x, int y, Number num) {
	if (zero) {
	    pause();
	} else {
	    tick();
	}

	g.setColor(0xFF0000);
	num.digits = 1;
	num.value = calendar.get(Calendar.MINUTE);
	num.paint(g, x, y);

	// The colon sits 2.5 digit widths right of x and the seconds begin at 3 widths. For example,
	// 90000 ms left shows minute 1, second 30.
	int colonX = x + 2 * num.width + num.width / 2;
	int colonY = y + num.image.getHeight() / 2;

	g.drawLine(colonX, colonY - 3, colonX, colonY - 2);
	g.drawLine(colonX, colonY + 3, colonX, colonY + 2);

	num.value = calendar.get(Calendar.SECOND);
	num.paint(g, x + 3 * num.width, y);
    }

    public long getTime() {
    	return date.getTime();
        }
    /**
     * Updates the clock
     */
    public  void tick() {
	if (paused) {
	    return;
	}
	//Check for time up
	if ((date.getTime()-(System.currentTimeMillis() - time)) < 0) {
	    zero = true;
	} else {
	    date.setTime(date.getTime() - (System.currentTimeMillis() - time));
	    calendar.setTime(date);
	    time = System.currentTimeMillis();
	}
    }

    //Start and paused

    public void start() {
	time = System.currentTimeMillis();
	paused = false;
    }

    public void pause() {
	paused = true;
    }
}
