/*
 * Displays the binomial distribution B(n, p) as a bar chart, a table of probabilities and running
 * sums, and the probabilities below, inside and above an interval [a, b]. It runs as an applet or,
 * through main, in its own window. init builds the controls and reads n and p from applet
 * parameters. Each button goes to actionPerformed, which checks and clamps the fields, stores them
 * in the applet's fields, sets flags on the inner canvas and repaints it. The canvas reads those
 * shared fields in paint and draws into an off-screen image, which is then copied to the screen.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;

public class binomiale extends Applet implements ActionListener
{
    static final long serialVersionUID = 180209;
    dessin D;
    TextField tn,tp,ta,tmax,tmin,tka,tkb,tpc;
    TextArea tat;
    /**
     * ka and kb bound the interval [a, b]; min and max bound the range of k that is drawn. max ==
     * 0 means no range has been chosen yet.
     */
    int n=1,max,min,ka,kb;
    double p,pc;
    Button ok,cpc,ok1;
    int arrond=2;
    /**
     * darrond is 10 to the power arrond, so rounding is Math.round(v*darrond)/darrond.
     */
    double darrond;
    
    private int gparmi(String nom,int ddef)
    {
        int dparm=ddef;
        // A malformed value, or a NullPointerException from a missing one, leaves ddef in place.
        try {
        	dparm=Integer.parseInt(getParameter(nom));
        } catch (NumberFormatException invalidFormat) {}
        catch (NullPointerException invalidFormat1) {}
        return dparm;
    }
    
    private double gparmd(String nom,double ddef)
    {
        double dparm=ddef;
        try {
        	dparm=Double.parseDouble(getParameter(nom));
        } catch (NumberFormatException invalidFormat) {}
        catch (NullPointerException invalidFormat1) {}
        return dparm;
    }

	// initialisations
	public void init()
	{
		setFont(new Font("sans-serif", Font.PLAIN, 10));
		// get parameters and initialisations
		setLayout(new BorderLayout());
		n=gparmi("n",10);
		p=gparmd("p",0.5);

		Panel P=new Panel();
		add(P,"North");
		P.setBackground(Color.LIGHT_GRAY);
		P.add(new Label("n ="));
		P.add(tn=new TextField(4));
		tn.setText(Integer.toString(n));
		P.add(new Label("p ="));
		P.add(tp=new TextField(4));
		tp.setText(Double.toString(p));

		P.add(new Label("a ="));
		P.add(tka=new TextField(4));
		tka.setText(Integer.toString(ka));
		P.add(new Label("b ="));
		P.add(tkb=new TextField(4));
		tkb.setText(Integer.toString(kb));

		P.add(new Label("déc."));
		P.add(ta=new TextField(4));
		ta.setText(Integer.toString(arrond));
		darrond=Math.pow(10.,arrond);
		P.add(ok=new Button("Ok"));
		ok.addActionListener(this);

		P.add(tpc=new TextField("5",1));
		pc=5.;
		P.add(cpc=new Button("%"));
		cpc.addActionListener(this);

		Panel P1=new Panel();
		add(P1,"South");
		P1.setBackground(Color.LIGHT_GRAY);
		P1.add(tat=new TextArea("",3,50,TextArea.SCROLLBARS_VERTICAL_ONLY));

		P1.add(new Label("Affichage; min"));
		P1.add(tmin=new TextField(4));
		tmin.setText(Integer.toString(min));
		P1.add(new Label("max"));
		P1.add(tmax=new TextField(4));
		P1.add(ok1=new Button("Ok"));
		ok1.addActionListener(this);
		tmax.setText(Integer.toString(max));
		
		add(D=new dessin(),"Center");
	}

	private String sarrondi(BigDecimal vaarrond)
	{
		return sarrondi(vaarrond.doubleValue());
	}

	private String sarrondi(double vald)
	{
		double vn;
		String smessage="";
		if (arrond>0)
		{
			// Rounds to the nearest: with 2 decimals, 0.375 becomes 0.38. With 0 decimals
			// an empty string is returned.
			vn=Math.round(vald*darrond);
			smessage=Double.toString(vn/darrond);
		}
		return smessage;
	}

   public String getAppletInfo() {
        return "binomiale3 09/05/2012 par m. Durand";
    }


	public void actionPerformed(ActionEvent event)
	{
		boolean bn=false;
		if (event.getSource()==ok || event.getSource()==ok1 || event.getSource()==cpc)	
		{
			int vn=n;
			try {
				n=Integer.parseInt(tn.getText());
			} catch (NumberFormatException invalidFormat) {}
			// A value that is not a number or is not positive keeps the previous n.
			if (n<=0) n=vn;
				tn.setText(Integer.toString(n));
			double vp=p;
			try {
				p=Double.parseDouble(tp.getText());
			} catch (NumberFormatException invalidFormat) {}
			if (p<0 || p>1) p=vp;
			tp.setText(Double.toString(p));
			// A new n or p resets the interval to the whole support [0, n]. Otherwise the typed a
			// and b are clamped to [0, n], and an empty or reversed interval also falls back to
			// [0, n].
			if (n!=vn || p!=vp)
			{
			    bn=true;
				ka=0;
				kb=n;
			}
			else
			{
				try {
					ka=Integer.parseInt(tka.getText());
				} catch (NumberFormatException invalidFormat) {}
				try {
					kb=Integer.parseInt(tkb.getText());
				} catch (NumberFormatException invalidFormat) {}
				ka=Math.max(0,Math.min(ka,n));
				kb=Math.max(0,Math.min(kb,n));
				if (ka>=kb){ka=0;kb=n;}
			}
			tka.setText(Integer.toString(ka));
			tkb.setText(Integer.toString(kb));
			// The display range is reset to [0, n] when n or p changed, unless the second Ok was
			// pressed. With n=10, typing min 3 and max 15 gives [3, 10]. min >= max resets to [0,
			// n].
			if ((bn && event.getSource()!=ok1) || max==0)
			{
				min=0;
				max=n;
			}
			else
			{
				try {
					min=Integer.parseInt(tmin.getText());
				} catch (NumberFormatException invalidFormat) {}
				try {
					max=Integer.parseInt(tmax.getText());
				} catch (NumberFormatException invalidFormat) {}
				min=Math.max(0,Math.min(min,n));
				max=Math.max(0,Math.min(max,n));
				if (min>=max)
				{
					min=0;
					max=n;
				}
			}
			tmin.setText(Integer.toString(min));
			tmax.setText(Integer.toString(max));

			int varrond=arrond;
			try {
				varrond=Integer.parseInt(ta.getText());
			} catch (NumberFormatException invalidFormat) {}
			// A negative decimal count is ignored; darrond is 10 to that power, used by the
			// rounding.
			if (varrond>=0) arrond=varrond;
			darrond=Math.pow(10.,arrond);
			ta.setText(Integer.toString(arrond));

			try {
           		double vpc=Double.parseDouble(tpc.getText());
           		// The percentage is kept only within [0, 100]. Half of it goes into each tail when
           		// the % button computes a and b.
           		if (vpc>=0. && vpc<=100.) pc=vpc;
				tpc.setText(Double.toString(pc));
			}
			catch (NumberFormatException e){}
			// change asks the canvas to recompute the probabilities, calcul asks for a redraw, and
			// bcpc asks it to derive a and b from the percentage.
			D.change=bn;
			D.calcul=true;
			D.bcpc=event.getSource()==cpc;
			D.repaint();
		}
	}

    protected class dessin extends Canvas
    {
	
        static final long serialVersionUID = 180209;
		double histogramme[];		
		/**
		 * calcul means the image must be redrawn; change means probabilities or bar coordinates
		 * must be recomputed; bcpc means a and b are still to be found from the percentage.
		 */
		boolean calcul,change,bcpc;
		double dmax;
		/**
		 * amin, amax, aka and akb hold the values used at the last paint, so a later paint can
		 * tell whether the scale must be rebuilt.
		 */
		int amin,amax,aka,akb,x[],y[];
		double deuxcinq,neufseptcinq;
		Image img;
		Graphics g;
		int wimg,himg,w,h;

		private void efface()
		{
			g.setColor(Color.white);
			g.fillRect(0,0,w,h);
			g.setColor(Color.black);
			g.drawRect(0,0,w-1,h-1);
		}

		public void update(Graphics g)
		{
			paint(g);
		}

		public void paint(Graphics gin)
		{
			int i,j,j0,k,m,m0,xx;
			double prob,cumul,q,f;
			w=getWidth();
			h=getHeight();
		    // The buffer is recreated when the size changes, which forces a full recomputation.
		    if (img == null || w!=wimg || h!=himg)
		    {
				wimg=w;
				himg=h;
				img=createImage(w,h);
				g=img.getGraphics();
				efface();
				calcul=true;
				change=true;
    		}


	    	// For the % button, the sums must cover all of 0..n, so kb is set to n; m below then
	    	// equals n.
	    	if (bcpc)
    		{
    		    change=true;
    		    calcul=true;
		    	ka=0;
		    	kb=n;	    			    	
    		}
    		if (calcul)
			{
				calcul=false;
				efface();
				if (max==0) max=n;
				// The arrays must index up to both kb and max.
				m0=Math.max(kb,max)+1;
				if (histogramme==null || m0>histogramme.length)
				{
			  	  	// allocations
					histogramme= new double[m0];
					x=new int[m0];
					y=new int[m0];
				}
				if (max>amax) change=true;
	
				deuxcinq=pc/200;
				neufseptcinq=1-deuxcinq;
				// p of 0 or 1 is handled apart because the recurrence below divides by q = 1 - p.
				// All the mass then sits on 0 or on n.
				if (p==0. || p==1.)
				{
				    for (j=0;j<=n;j++) histogramme[j]=0;
				    if (p==0.)
				    {
				        histogramme[0]=1.;
				        if (bcpc) ka=kb=0;
				    }
				    else
				    {
				        histogramme[n]=1.;
				        if (bcpc) ka=kb=n;
				    }
				    dmax=1.;
				    change=change || min!=amin || max!=amax;
					tka.setText(Integer.toString(ka));
					tkb.setText(Integer.toString(kb));
				}
				else
				{
				    if (change)
				    {
						q=1.-p;
		    		    j0=0;
						// coefficient binomial C(n,i)
		    		    double coef=1.;
		    		    f=1.;
			    		prob=Math.pow(q,n);
	    				k=n;
						cumul=0.;
						m=Math.max(kb,max);
						for (i=0;i<=m;)
					    {
							histogramme[i]=coef*f*prob;
							// ka becomes the first k whose running sum reaches pc/200, and kb the
							// first later k whose sum reaches 1 - pc/200. For pc=5, n=10, p=0.5:
							// the sum at 2 is 56/1024 ≥ 0.025, so a=2. At 7 it is 968/1024 < 0.975
							// and at 8 it is 1013/1024, so b=8.
							if (bcpc)
							{
						    	cumul+=histogramme[i];
						    	if (j0!=0)
					    		{
							    	if (cumul>=neufseptcinq)
							    	{
								    	bcpc=false;
								    	kb=i;
							    		tka.setText(Integer.toString(ka));
										tkb.setText(Integer.toString(kb));
							    	}
						    	}
					    		else
					    		{
									j0=0;
							    	if (cumul>=deuxcinq)
							    	{
							    		ka=i;
							    		j0=1;
							    	}
								}
				    		}
	    					coef=coef*k--/++i;
	    					f*=p;
	    					prob/=q;
				    	}
				    }
				    // teste si affichage
					change=change || min!=amin || max!=amax || ka!=aka || kb!=akb || bcpc;
					// The vertical scale is the tallest bar inside the displayed range only.
					if (change)
					{
					    dmax=0;
						for (int k2=min;k2<=max;k2++) dmax=Math.max(dmax,histogramme[k2]);
					}
				}
				// tracé de l'axe
				g.setColor(Color.yellow);
				g.drawLine(20,h-40,w,h-40);
				g.drawLine(20,40,20,h-40);
				g.setColor(Color.blue);
				g.drawString("0",5,h-40);
				// max des y
				g.drawString(sarrondi(dmax),5,40);
				if (change)
				{
    					j=0;
	    				m=max-min;
		    			for (int k2=min;k2<=max;k2++)
			    		{
				    		// The m+1 bars are spread evenly from x=20 to w-30 by integer
				    		// arithmetic. With w=600 over 0..10 they fall at 20, 75, …, 570. The
				    		// tallest bar reaches y=40.
				    		x[k2]=(j++)*(w-50)/m+20; //j++!
	    					y[k2]=h-40-(int)(histogramme[k2]*(h-80)/dmax);
		    			}
				}
				for (int k2=min;k2<=max;k2++)
				{
					// Bars inside [a, b] are black and the others red.
					if (k2>=ka && k2<=kb) g.setColor(Color.black);
			    	else g.setColor(Color.red);
					xx=x[k2];
					g.drawLine(xx,y[k2],xx,h-40);
						// label des x
					g.setColor(Color.blue);
					g.drawString(Integer.toString(k2),xx,h-10);
				}
				String snx="n\t";
				String snp="p\t";
				String sns="s\t";
				cumul=0.;
		    	// The running sum starts with the mass below min, so each value in the s row is
		    	// P(X ≤ i).
		    	for (i=0;i<min;i++) cumul+=histogramme[i];
	    		for (i=min;i<=max;i++)
		    	{
		    		snx+=Integer.toString(i)+"\t";
					snp+=sarrondi(histogramme[i])+"\t";
					cumul+=histogramme[i];
					sns+=sarrondi(cumul)+"\t";
		    	}
				tat.setText(snx+"\n"+snp+"\n"+sns);
				cumul=0.;
 		    	// pa is P(X < a), cumul ends as P(X ≤ b), and the three printed values are their
 		    	// differences.
 		    	for (i=0;i<ka;i++) cumul+=histogramme[i];
				double pa=cumul;
 		    	for (i=ka;i<=kb;i++) cumul+=histogramme[i];
				g.drawString("p ([0, a[) = "+sarrondi(pa)+"          p ([a, b]) = "+
				 sarrondi(cumul-pa)+"          p (]b, n]) = "+sarrondi(1.-cumul),50,10);
			}
			gin.drawImage(img,0,0,this);
			// Records what was drawn for the change test on the next paint.
			amin=min;
			amax=max;
			aka=ka;
			akb=kb;
		}

    }
    
    /** lancement en application **/
	public static void main(String arg[])
    {
      	// Runs the applet inside a 600×450 frame. init still sets n from its parameter lookup.
      	int w = 600;
        int h = 450;
        binomiale applet_binomiale = new binomiale();
        applet_binomiale.n=0;
        applet_binomiale.init();
      	applet_binomiale.start();
        // "loi binomiale" = titre de la fenêtre s'affichant
        Frame frame = new Frame("Loi binomiale");
        frame.addWindowListener(new fermer());
        frame.add(applet_binomiale);
        frame.setSize(w,h);
        frame.setVisible(true);
    }

    /** indispensable si utilisé en application **/
    protected static final class fermer extends WindowAdapter
    {
        public void windowClosing(WindowEvent e)
        {
            // Closing the window ends the whole JVM.
            System.exit(0);
        }
    }    
    
}
