/*
 * Drives a companion monster that is tied to a GameImage and a list of ChaseActor sub-units. The
 * constructor fills its stats from template type 21. Each update does one of four things. When a
 * sub-unit has stopped, the companion walks over to it and, once close, sends sendCaptcha for it.
 * With no sub-units, it follows GameScreen4.pointer. While attacking and chasing, it closes in on
 * followTarget and applies an attack. When dead, it flies to the camera corner. onEvent starts the
 * attack once confirmDialog holds both a sprite and an image. Sub-units that gain hasBuff are
 * dropped during update.
 */
package game8;

public final class Companion extends Monster
{

    public Companion(int x, int y, int i, GameImage image)
    {
        super(x, y, i);
	
        target = image;	
        typeId = 21;
		MonsterDef def = Monster.findTemplate(typeId);
		questId=(short)def.id ;
		npcRole = 2;
		npcCode = def.kind;
		displayName = def.name;		
		isReturning = false;
        spriteParts = MonsterDef.tablesFor(npcCode);		
        attackRange = MonsterDef.sizes[npcCode];
        setFacingIndex(0);
		height=-1;
		width=-1;		
		// moveSpeed takes the value that resetTimer returns.
		moveSpeed= resetTimer();
		hp =maxHp = def.level;
		attackPower = 10;		
        isDeadState = false;
        isFalling = false;
        isGrounded = false;
        isJumping = false;
        isAttacking = false;
		healthBarStep=-1;	
		if(target!=null)
		attachImage(Strings.imageLabel,target,5);
        clearSubUnits();		
		// time is static, so building another companion restarts the 2000 ms window for every
		// instance.
		time=GameScreen2.frameTimeMillis + 2000L;		
    }	
    public final void update()
    {
	   // showAlerts stays false until 2000 ms after construction and becomes true afterwards.
	   if(GameScreen2.frameTimeMillis - time> 0L){	   
		    GameScreen.showAlerts=true;
	   }
	   else
			GameScreen.showAlerts=false;
			
	   if(GameScreen4.pointer!=null)
	      followTarget=GameScreen4.pointer;
		 	   
	   // The image is attached again whenever the bubble is missing, and the counter is passed on
	   // to the new bubble.
	   if(nameBubble==null && target!=null){
		 attachImage(Strings.imageLabel,target,3); 		
		if(nameBubble!=null)	
		    nameBubble.setCounter(counter);		 	
	   }		  
        super.update();	
		if(!isDeadState){
		  if(!isAttacking){
			 if(subUnits.size()!=0){			
				moveSpeed=5;
				for(int s=0;s<subUnits.size();s++){
					// always works on the first sub-unit
					ChaseActor u=(ChaseActor)subUnits.get(0);
					if(u.velX==0 && u.velY==0){
					  targetX=u.posX;
					  targetY=u.posY;
					  int xdif=(targetX-posX);
					  int ydif=(targetY-posY);

					  moveBy(xdif,ydif,moveSpeed);
					  linkTarget(u,this);
					  // Only the horizontal gap is tested. For example, xdif 3 captures the unit.
					  // Setting flagged ensures sendCaptcha goes out once per unit.
					  if(MathUtil.abs(xdif)<5 && !u.flagged){
				       setActionState(2);	
						targetX=posX;
						targetY=posY;
						velX=0;
						velY=0;				
						u.followTarget=this;
						u.velY=-10;
						u.flagged=true;	
						NetCommands.getInstance().sendCaptcha((byte)u.objectId);						
					  }
					  
					}
				}			  
			 }
			 else{
				// This branch reads GameScreen4.pointer without a null check, so pointer must be
				// set whenever there are no sub-units.
				linkTarget(GameScreen4.pointer,this);
			   	// The resting point is 20 px behind the pointer on the side opposite this
			   	// companion's facing, at the pointer's top edge (posY minus height).
			   	spawnX=GameScreen4.pointer.posX+((facingDir==0)?-20:20);
			    spawnY=GameScreen4.pointer.posY-GameScreen4.pointer.height;
				// Within 30 px horizontally it walks at speed 2. Farther away it chases at one
				// more than the pointer's speed so it can catch up.
				if(MathUtil.abs(posX-GameScreen4.pointer.posX)<30){
					moveSpeed = 2;					
					walkTo(spawnX, spawnY,attackPower);					
				}
				else{
				    chase ( GameScreen4.pointer, 30,GameScreen4.pointer.moveSpeed + 1);			
				}				
			 }							
		  }
		  else if(this.chasing){
			   Companion s = this;		
		        if(s.actionState != 2)
		            s.setActionState(2);
		
		        int distX = 0;
		        int distY = 0;
		        // With followTarget null, both distances stay 0, so the attack below lands at
		        // once.
		        if(s.followTarget != null)
		        {
		            distX = s.followTarget.posX - s.posX;
		            distY = s.followTarget.posY - s.posY;
		            s.setTargetRect(s.followTarget.posX, s.followTarget.posY, s.followTarget.width, s.followTarget.height, 50, 50, s.followTarget.moveSpeed + 3, 5, false);
		        }
		        // The hit needs both axes within 20 px. It sets the target's attackDelay to 48 and
		        // clears chasing, which ends the attack run.
		        if(MathUtil.abs(distX) < 20 && MathUtil.abs(distY) < 20)
		        {
		            s.attackTarget.attackDelay = 48;
		            GameScreen4.applyAttack(s.attackTarget, s, s.hurtFrames);
		            s.chasing = false;
		        }										
		  }
		  else{
			 // Reached when isAttacking is still set after the chase is over.
			 this.setActionState(1);
			 this.resetMove();
		  }
		}
		else {
			moveSpeed=7;
			// Dead companions move at speed 7 toward the camera origin plus (10,10).
			targetX=GameScreen3.leftMenu.camX+10; targetY=GameScreen3.leftMenu.camY+10;		
			int xdif=(targetX-posX);
			int ydif=(targetY-posY);	
			
			setFacingIndex(2);	
			// Runs on the first dead frame only, because target is set to null here.
			if(target!=null){
			    target=null;
                attachImage(Strings.deadLabel,(GameImage)null,0);					
				clearSubUnits();
			}	
			// Exact equality is needed before alerts come back on and the pointer's sharedSprite
			// is cleared.
			if(xdif==0 && ydif==0){
				GameScreen.showAlerts=true;
				GameScreen4.pointer.sharedSprite=null;				
			}		 	
		   else	
		  	    moveBy(xdif,ydif,moveSpeed);
		}
		// After a removal, s is decremented so the next unit, which shifted into this index, is
		// not skipped.
		for(int s=0;s<subUnits.size();s++){
					ChaseActor u=(ChaseActor)subUnits.get(s);
					if(u.hasBuff)
					{  
						subUnits.remove(u);
						s--;
						continue;
					}
					u.update();
					// Once dead, every stopped sub-unit is flagged so it is not captured again.
					if(this.isDeadState && u.velX==0 && u.velY==0)
			            u.flagged=true;
						
		}
    }

    public final void drawOverlay(ScaledGraphics g)
    {
	   // The bubble is drawn first, then the body, and the sub-units on top.
	   if(nameBubble!=null && nameBubble.bubbleText!=null)			
	       nameBubble.drawOverlay(g);		
        super.drawOverlay(g);
	
        for(int s=0;s<subUnits.size();s++){
		    ChaseActor u=(ChaseActor)subUnits.get(s);			
			u.drawOverlay(g);			
	    }		
    }	
	
    public final void onEvent(SkillSnapshot g,ItemList v)
    {
        Companion s = this;		
		
        // The dialog is consumed (set to null), so this fires once per confirmation. followTarget
        // must be non-null here.
        if(confirmDialog!=null && confirmDialog.sprite!=null && confirmDialog.image!=null){
		  s.setActionState(2);
		  s.hurtFrames=confirmDialog.image;
		  s.healthBarStep=0;
		  confirmDialog=null;	 
	      s.isAttacking=true;
		  s.chasing = true;
		  // Both values are followTarget's coordinates plus a random offset from randomRange(10,
		  // 20).
		  s.damageTaken = s.followTarget.posX + MathUtil.randomRange(10, 20);
		  s.comboCount = s.followTarget.posY + MathUtil.randomRange(10, 20);		
		  Player.sharedList.clear();	
		  s.attachImage(Strings.attackLabel,(GameImage)null,0);			  
		}
    }	
	
    public final void clearSubUnits()
    {				      
	  subUnits.clear();
	  // Player.sharedList is static, so clearing it affects every user of that list.
	  Player.sharedList.clear();
    }
	    
    public ItemList subUnits = new ItemList();		
    public GameImage target;
	private short typeId;
    public static long time;
	int counter=0;

    static
    {
        Static.regClass(31);
        initStatics();
    }

    public static void initStatics()
    {
    }

    public static void resetStatics()
    {
        time = 0L;
    }
	
}
