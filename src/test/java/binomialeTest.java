/*
 * Tests a binomial-distribution applet by launching it through main, finding its frame by title,
 * and driving its buttons and text fields on the event thread. A test fills fields, fires a button
 * through presse, repaints the canvas, then checks the table text in tat, the field values, the
 * strings logged by a DebugGraphics wrapper, or pixel colours of the canvas image.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.applet.AppletStub;
import java.awt.Button;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.swing.DebugGraphics;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Tests des travaux de ../shared/jobs.md, à travers l'applet lancée par main. */
class binomialeTest
{
	Frame f;
	binomiale b;

	@BeforeEach
	void lance()
	{
		binomiale.main(new String[0]);
		// Keeps the last displayable frame with that title; frames disposed by earlier tests are
		// no longer displayable, so they are skipped.
		for (Frame fr : Frame.getFrames())
			if (fr.isDisplayable() && fr.getTitle().equals("Loi binomiale")) f=fr;
		// The applet must be the frame's first component; if no frame matched, f is null and this
		// throws.
		b=(binomiale)f.getComponent(0);
	}

	@AfterEach
	void ferme()
	{
		f.dispose();
	}

	/** Presse le bouton comme l'utilisateur, peint, et rend les textes écrits par le canevas. */
	private String presse(Button bouton) throws Exception
	{
		ByteArrayOutputStream log=new ByteArrayOutputStream();
		EventQueue.invokeAndWait(() ->
		{
			// Paints once before b.D.g is wrapped, so the wrapper is built around the Graphics the
			// canvas holds after a paint.
			b.D.paint(b.D.getGraphics());
			DebugGraphics.setLogStream(new PrintStream(log,true));
			DebugGraphics dg=new DebugGraphics(b.D.g);
			// LOG_OPTION writes each drawString with its text and point to the log stream, which
			// the tests then search.
			dg.setDebugOptions(DebugGraphics.LOG_OPTION);
			b.D.g=dg;
			// The event goes straight to the button as a click would, and all steps run inside
			// invokeAndWait, so the log is complete before it is read.
			bouton.dispatchEvent(new ActionEvent(bouton,ActionEvent.ACTION_PERFORMED,bouton.getLabel()));
			b.D.paint(b.D.getGraphics());
		});
		return log.toString();
	}

	private String[] lignes() throws Exception
	{
		EventQueue.invokeAndWait(() -> b.D.paint(b.D.getGraphics()));
		// Row 0 holds n values, row 1 probabilities, row 2 cumulative sums, each tab-separated
		// with a trailing tab.
		return b.tat.getText().split("\n");
	}

	private int couleur(int k)
	{
		// Samples the bar column x[k] at height-40; the mask drops alpha, so red reads 0xff0000
		// and black reads 0.
		return ((BufferedImage)b.D.img).getRGB(b.D.x[k],b.D.getHeight()-40)&0xffffff;
	}

	@Test
	void demarreAvecB10DemiSansNaN() throws Exception
	{
		String l[]=lignes();
		assertEquals("n\t0\t1\t2\t3\t4\t5\t6\t7\t8\t9\t10\t",l[0]);
		// For n=10, p=0.5, P(5)=252/1024≈0.246, shown with two decimals as 0.25.
		assertEquals("p\t0.0\t0.01\t0.04\t0.12\t0.21\t0.25\t0.21\t0.12\t0.04\t0.01\t0.0\t",l[1]);
		assertEquals("s\t0.0\t0.01\t0.05\t0.17\t0.38\t0.62\t0.83\t0.95\t0.99\t1.0\t1.0\t",l[2]);
	}

	/** L'applet que lance un hôte, qui lui donne ses paramètres par getParameter. */
	private binomiale heberge(Map<String,String> parms)
	{
		binomiale a=new binomiale();
		// Every stub method returns parms.get(args[0]); the applet only needs getParameter, so
		// getParameter("n") yields parms' "n".
		a.setStub((AppletStub)Proxy.newProxyInstance(getClass().getClassLoader(),new Class<?>[] {AppletStub.class},
			(o,m,args) -> parms.get(args[0])));
		a.init();
		return a;
	}

	@Test
	void hoteDonneNetP()
	{
		binomiale a=heberge(Map.of("n","30","p","0.2"));
		assertEquals("30",a.tn.getText());
		assertEquals("0.2",a.tp.getText());
		// A non-numeric n, with p absent, leaves both fields at their defaults 10 and 0.5.
		a=heberge(Map.of("n","trente"));
		assertEquals("10",a.tn.getText());
		assertEquals("0.5",a.tp.getText());
	}

	@Test
	void loiPourNetP() throws Exception
	{
		b.tn.setText("4");
		String log=presse(b.ok);
		String l[]=lignes();
		assertEquals("n\t0\t1\t2\t3\t4\t",l[0]);
		assertEquals("p\t0.06\t0.25\t0.38\t0.25\t0.06\t",l[1]);
		assertEquals("s\t0.06\t0.31\t0.69\t0.94\t1.0\t",l[2]);
		// P(2)=6/16=0.375, drawn as "0.38" at point (5,40).
		assertTrue(log.contains("\"0.38\" at: java.awt.Point[x=5,y=40]"),log);
	}

	@Test
	void nOuPInvalideGardeLaValeur() throws Exception
	{
		for (String n : new String[] {"0","x"})
		{
			b.tn.setText(n);
			b.tp.setText("1.5");
			presse(b.ok);
			assertEquals(10,b.n);
			assertEquals("0.5",b.tp.getText());
		}
	}

	@Test
	void pZeroOuUnMetToutSurZeroOuN() throws Exception
	{
		b.tp.setText("0");
		presse(b.ok);
		assertEquals("p\t1.0\t0.0\t0.0\t0.0\t0.0\t0.0\t0.0\t0.0\t0.0\t0.0\t0.0\t",lignes()[1]);
		b.tp.setText("1");
		presse(b.ok);
		assertEquals("p\t0.0\t0.0\t0.0\t0.0\t0.0\t0.0\t0.0\t0.0\t0.0\t0.0\t1.0\t",lignes()[1]);
	}

	@Test
	void intervalleAB() throws Exception
	{
		b.tka.setText("3");
		b.tkb.setText("7");
		String log=presse(b.ok);
		// With a=3, b=7: P(k<3)=56/1024≈0.05 and P(3..7)=912/1024≈0.89.
		assertTrue(log.contains("p ([0, a[) = 0.05 "),log);
		assertTrue(log.contains("p ([a, b]) = 0.89 "),log);
		assertTrue(log.contains("p (]b, n]) = 0.05\""),log);
		// Bars outside [a, b] are red and those inside black.
		assertEquals(0xff0000,couleur(2));
		assertEquals(0,couleur(3));
		assertEquals(0,couleur(7));
		assertEquals(0xff0000,couleur(8));
	}

	@Test
	void intervalleBorneRenverseOuNouvelleLoi() throws Exception
	{
		// Each row is typed a, typed b, expected a, expected b: bounds are clipped to [0, n], and
		// a reversed or empty interval resets to [0, n].
		String cas[][]={{"-2","4","0","4"},{"5","20","5","10"},{"7","3","0","10"},{"6","6","0","10"}};
		for (String c[] : cas)
		{
			b.tka.setText(c[0]);
			b.tkb.setText(c[1]);
			presse(b.ok);
			assertEquals(c[2],b.tka.getText());
			assertEquals(c[3],b.tkb.getText());
		}
		b.tka.setText("2");
		b.tkb.setText("3");
		// A new n resets the interval to [0, 12].
		b.tn.setText("12");
		presse(b.ok);
		assertEquals("0",b.tka.getText());
		assertEquals("12",b.tkb.getText());
	}

	@Test
	void fenetreDAffichage() throws Exception
	{
		b.tmin.setText("3");
		b.tmax.setText("6");
		presse(b.ok1);
		String l[]=lignes();
		assertEquals("n\t3\t4\t5\t6\t",l[0]);
		assertEquals("s\t0.17\t0.38\t0.62\t0.83\t",l[2]);
		b.tmin.setText("6");
		b.tmax.setText("2");
		presse(b.ok1);
		assertEquals("0",b.tmin.getText());
		assertEquals("10",b.tmax.getText());
		b.tmin.setText("3");
		b.tmax.setText("6");
		presse(b.ok1);
		b.tp.setText("0.4");
		// Computing a new law resets the display window to 0..n.
		presse(b.ok);
		assertEquals("0",b.tmin.getText());
		assertEquals("10",b.tmax.getText());
	}

	@Test
	void decimales() throws Exception
	{
		b.tn.setText("20");
		b.tp.setText("0.3");
		b.ta.setText("3");
		presse(b.ok);
		String l[]=lignes();
		// With three decimals P(0)=0.7^20≈0.0008 becomes 0.001.
		assertTrue(l[1].startsWith("p\t0.001\t0.007\t0.028\t0.072\t0.13\t0.179\t0.192\t"),l[1]);
		assertTrue(l[2].endsWith("\t1.0\t"),l[2]);
		b.ta.setText("-1");
		presse(b.ok);
		assertEquals("3",b.ta.getText());
		b.ta.setText("0");
		String log=presse(b.ok);
		// With zero decimals each of the 21 values prints as empty text, leaving "p" and 22 tabs.
		assertTrue(lignes()[1].matches("p\t{22}"));
		assertTrue(log.contains("\"p ([0, a[) =           p ([a, b]) =           p (]b, n]) = \""),log);
	}

	@Test
	void intervalleEnPourcentage() throws Exception
	{
		presse(b.cpc);
		assertEquals("2",b.tka.getText());
		assertEquals("8",b.tkb.getText());
		b.tpc.setText("150");
		presse(b.cpc);
		assertEquals("5.0",b.tpc.getText());
	}

	@Test
	void redimensionnementRedessine() throws Exception
	{
		presse(b.ok);
		presse(b.ok);
		String avant=b.tat.getText();
		// p is changed without pressing ok, so the resize must redraw the old law and leave tat
		// unchanged.
		b.tp.setText("0.9");
		EventQueue.invokeAndWait(() ->
		{
			f.setSize(500,400);
			f.validate();
			b.D.paint(b.D.getGraphics());
			// Point positions follow the new canvas size: x[10] sits 30 pixels from the right and
			// y[0] 40 from the bottom.
			assertEquals(b.D.getWidth()-30,b.D.x[10]);
			assertEquals(b.D.getHeight()-40,b.D.y[0]);
			assertEquals(avant,b.tat.getText());
		});
	}
}
